package sbgc.utils.http;

import java.io.StringReader;
import java.util.Date;

import javax.xml.bind.DatatypeConverter;

import org.apache.log4j.Logger;
import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

import sbgc.common.FirmwareInfoImpl;
import sbgc.utils.DateUtil;
import sbgc.utils.Log;

/**
 * <p>
 * Response from server constructor.
 * This class contains SAX implementation.
 * <p>
 * To use this class it is enough to call static
 * getResponse(...).
 * </p>
 * <p>
 * All setters for results and for metadata are
 * collected in this class for further use by SAX.
 * </p>
 * <p>
 * Alternatively, an object of this class can be created
 * by using the constructor with parameter, and then
 * method parse(String xml) called.
 * </p>
 * 
 */
public class ResponseFactory implements ContentHandler, ErrorHandler {

	/** {@value}. */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static final Log logger = new Log(Logger.getLogger(HttpTransportPlainImpl.class.getName()));

	/** <p> Current response. </p> . */
	public ResponseImpl response = null;

	/** <p> Current tag content. </p> . */
	private StringBuffer content = null;

	/** <p> SAX locator. </p> . */
	private Locator locator = null;

	/** <p> Spot mark. </p> . */
	private boolean insideError = false;

	/** <p> Spot mark. </p> . */
	private boolean insideResult = false;

	/** <p> Spot mark. </p> . */
	private boolean insideKeys = false;

	/** <p> Spot mark. </p> . */
	private boolean insideKey = false;

	/** <p> Temporary key type. </p> . */
	private String temporaryKeyType = null;

	/** <p> Temporary key data. </p> . */
	private String temporaryKeyData = null;

	/** <p> Spot mark. </p> . */
	private boolean insideFirmwareInfo = false;

	/** <p> Spot mark. </p> . */
	private boolean insideCustomerInfo = false;

	/** <p> Firmware field. </p> . */
	private int version = -1;

	/** <p> Firmware field. </p> . */
	private int gui_version = -1;

	/** <p> Firmware field. </p> . */
	private String gui_url = null;

	/** <p> Firmware field. </p> . */
	private int versionId = -1;

	/** <p> Firmware field. </p> . */
	private int buildNumber = 0;

	/** <p> Firmware field. </p> . */
	private String title = null;

	/** <p> Firmware field. </p> . */
	private String description = null;

	/** <p> Firmware field. </p> . */
	private Date regDate = null;

	/** <p> Firmware flags. </p> . */
	private int flags = 0;

	/** <p> Encoding of the firmware data. </p> . */
	private String dataEncoding = null;

	/*
	 * Public methods
	 */

	/**
	 * <p>
	 * Constructs new object.
	 * </p>
	 * 
	 * @param response
	 */
	public ResponseFactory(ResponseImpl response) {
		this.response = response;
	}

	/**
	 * <p>
	 * Callgate for parse and return response object.
	 * </p>
	 * 
	 * @param xml
	 * @return
	 * @exception Exception
	 */
	public static IResponse getResponse(String xml) throws Exception {
		ResponseImpl response = new ResponseImpl();
		ResponseFactory factory = new ResponseFactory(response);
		factory.parse(xml);
		return response;
	}

	/**
	 * <p>
	 * Core method for parsing data tree from input
	 * xml-string.
	 * </p>
	 * 
	 * @param xml
	 * @exception Exception
	 */
	public void parse(String xml) throws Exception {
		logger.trace("Parsing xml...");
		if (xml == null)
			throw new Exception("Empty string to parse!");

		logger.trace("Setting up SAX...");
		XMLReader xr = new SAXParser();
		// do not resolve external entities or DTDs
		xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		xr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		xr.setContentHandler(this);
		xr.setErrorHandler(this);

		try {
			logger.trace("Calling SAX...");
			xr.parse(new InputSource(new StringReader(xml)));
			logger.trace("Response was parsed successfully!");
		} catch (Exception e) {
			logger.error("Parse exception: " + e.toString());
			throw new Exception ("Server response parsing error: " + e.toString());
		}
	}

	/*
	 * Protected & Private methods
	 */

	/**
	 * <p>
	 * Returns locator state of parsing.
	 * </p>
	 * 
	 * @return
	 */
	private String locate() {
		return new StringBuffer("[").append(locator.getLineNumber()).append(":").append(locator.getColumnNumber())
				.append("]").append(" - ").toString();
	}

	/**
	 * @see org.xml.sax.ContentHandler#startElement(java.lang.String,
	 *      java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		content = new StringBuffer();
		if ("customer_info".equals(localName)) {
			insideCustomerInfo = true;
		} else if ("result".equals(localName)) {
			insideResult = true;
		} else if (insideResult && "keys".equals(localName)) {
			insideKeys = true;
		} else if (insideKeys && "key".equals(localName)) {
			insideKey = true;
		} else if ("firmware_info".equals(localName)) {
			insideFirmwareInfo = true;
		} else if ("firmware".equals(localName)) {
			dataEncoding = atts.getValue("encoding");
		}
	}

	/**
	 * @see org.xml.sax.ContentHandler#endElement(java.lang.String,
	 *      java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// CHANGE FLAGS before CHECKING...
		if (insideKey && "key".equals(localName)) {
			insideKey = false;
			temporaryKeyType = null;
			temporaryKeyData = null;
		}

		if (insideKeys && "keys".equals(localName)) {
			insideKeys = false;
		}

		if (insideResult && "result".equals(localName)) {
			insideResult = false;
		}

		if (insideCustomerInfo && "customer_info".equals(localName)) {
			insideCustomerInfo = false;
		}

		if (insideFirmwareInfo && "firmware_info".equals(localName)) {
			// FIRMWARE INFO CREATION

			if (response != null) {
				response.getFirmwareInfo().add(
						new FirmwareInfoImpl(version, versionId, buildNumber, title, description, regDate, gui_version,
								gui_url, flags));
			}
			// CLEANING
			version = -1;
			versionId = -1;
			buildNumber = 0;
			gui_version = -1;
			gui_url = null;
			description = null;
			title = null;
			regDate = null;
			insideFirmwareInfo = false;
			flags = 0;
		}

		if (response != null && content != null && content.toString() != null) {
			try {
				String value = content.toString().trim();

				if (insideCustomerInfo) {
					/*
					 * INSIDE OF CUSTOMER INFO
					 */
					if ("allow_reg".equals(localName)) {
						response.setAllowReg("1".equals(value));
					} else if ("email".equals(localName)) {
						response.setEmail(value);
					} else if ("country".equals(localName)) {
						response.setCountry(value);
					}
					if ("board_id".equals(localName)) {
						response.setBoardId(value);
					}

				} else if (insideResult) {
					/*
					 * INSIDE OF RESULT
					 */
					if ("firmware".equals(localName)) {
						/*
						 * LOAD FIRMWARE DATA (could be huge!)
						 * FROM CONTENT DIRECTLY:
						 */
						char[] ch = new char[content.length()];
						content.getChars(0, content.length(), ch, 0);
						byte[] data = new byte[ch.length];
						for (int i = 0; i < data.length; i++) {
							data[i] = (byte) ch[i];
						}
						if (dataEncoding != null && dataEncoding.equals("base64")) {
							data = DatatypeConverter.parseBase64Binary(new String(data));
						}
						response.setFirmware(data);
					} else
					/*
					 * INSIDE OF FIRMWARE INFO
					 */
					if (insideFirmwareInfo) {
						if ("version".equals(localName)) {
							version = Integer.parseInt(value);
						} else if ("versionId".equals(localName)) {
							versionId = Integer.parseInt(value);
						} else if ("buildNumber".equals(localName)) {
							buildNumber = Integer.parseInt(value);
						} else if ("description".equals(localName)) {
							description = value;
						} else if ("title".equals(localName)) {
							title = value;
						} else if ("reg_date".equals(localName)) {
							regDate = DateUtil.parse(value, DATE_FORMAT);
						} else if ("gui_version".equals(localName)) {
							gui_version = Integer.parseInt(value);
						} else if ("gui_url".equals(localName)) {
							gui_url = value;
						} else if ("flags".equals(localName)) {
							flags = Integer.parseInt(value);
						}
					} else if (insideKey) {
						/*
						 * INSIDE OF KEY INFO
						 */
						if ("type".equals(localName)) {
							temporaryKeyType = value;
						} else if ("data".equals(localName)) {
							temporaryKeyData = value;
						}
						if (temporaryKeyType != null && temporaryKeyData != null) {
							response.getKeys().put(new Integer(temporaryKeyType), temporaryKeyData);
						}
					} else {
						/*
						 * SIMPLE VALUE IN RESULT
						 */
						response.addResultData(localName, content.toString());
					}
				} else

				if ("error_code".equals(localName)) {
					response.setErrorCode(new Integer(value));
				} else if ("error_message".equals(localName)) {
					response.setErrorMessage(value);
				}

			} catch (Exception e) {
				throw new SAXException(e.toString());
			}
		}

		if (insideResult && "result".equals(localName)) {
			insideResult = false;
		} else if (insideKeys && "keys".equals(localName)) {
			insideKeys = false;
		} else if (insideKey && "key".equals(localName)) {
			insideKey = false;
			temporaryKeyData = null;
			temporaryKeyType = null;
		}

		content = null;
	}

	/**
	 * @see org.xml.sax.ContentHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (content != null) {
			content.append(ch, start, length);
		}
	}

	/**
	 * @see org.xml.sax.ContentHandler#startDocument()
	 */
	@Override
	public void startDocument() throws SAXException {
	}

	/**
	 * @see org.xml.sax.ContentHandler#endDocument()
	 */
	@Override
	public void endDocument() throws SAXException {
	}

	/**
	 * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String,
	 *      java.lang.String)
	 */
	@Override
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
	}

	/**
	 * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
	 */
	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
	}

	/**
	 * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
	 */
	@Override
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
	}

	/**
	 * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String,
	 *      java.lang.String)
	 */
	@Override
	public void processingInstruction(String target, String data) throws SAXException {
	}

	/**
	 * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
	 */
	@Override
	public void skippedEntity(String name) throws SAXException {
	}

	/**
	 * @see org.xml.sax.ErrorHandler#warning(org.xml.sax.SAXParseException)
	 */
	@Override
	public void warning(SAXParseException exception) {
	}

	/**
	 * @see org.xml.sax.ErrorHandler#error(org.xml.sax.SAXParseException)
	 */
	@Override
	public void error(SAXParseException exception) throws SAXException {
		throw new SAXException(locate() + exception.toString());
	}

	/**
	 * @see org.xml.sax.ErrorHandler#fatalError(org.xml.sax.SAXParseException)
	 */
	@Override
	public void fatalError(SAXParseException exception) throws SAXException {
		throw new SAXException(locate() + exception.toString());
	}

	/**
	 * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
	 */
	@Override
	public void setDocumentLocator(Locator locator) {
		this.locator = locator;
	}

}
