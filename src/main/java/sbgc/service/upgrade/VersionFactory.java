/*
 * Reads version numbers from XML. parseVersionsFromXml passes the bytes to XmlUtils with a fresh
 * instance as handler, and each start tag named "firmware" or "gui", in any letter case, becomes a
 * VersionImpl stored under that type name. Also formats board versions as decimals.
 */
package sbgc.service.upgrade;

import java.util.HashMap;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;

import sbgc.utils.Log;
import sbgc.utils.xml.IParseable;
import sbgc.utils.xml.XmlUtils;

public class VersionFactory implements IParseable {
	
	private static final Log logger = new Log(Logger.getLogger(VersionFactory.class.getName()));
	
	public static final String[] versionTypes = new String[]{VersionCheckerImpl.FIRMWARE, VersionCheckerImpl.GUI}; 
	
	private HashMap<String, VersionImpl> parsedVersions = new HashMap<String, VersionImpl>();
	
	public static VersionImpl getVersion(Integer ver) {
		VersionImpl version = new VersionImpl(ver);
		return version;
	}
	
	public static HashMap<String, VersionImpl> parseVersionsFromXml(byte[] xml) throws Exception {
		VersionFactory factory = new VersionFactory();
		XmlUtils.parse(xml, factory);
		return factory.getParsedVersions();
	}
	
	public static VersionImpl parseVersionFromTagAttributes(Attributes attributes) throws Exception {
		Integer ver = null;
		for (int i = 0; i < attributes.getLength(); i++) {
			// If several "ver" attributes match, the last one wins.
			if ("ver".equalsIgnoreCase(attributes.getLocalName(i))) {
				String verValue = attributes.getValue(i);
				try {
					ver = new Integer(verValue);
				} catch (Exception e) {
					// A non-numeric value such as "1a" is rethrown with a message naming the bad
					// value.
					throw new Exception("Invalid value for \"ver\" attribute: " + verValue);
				}
			}
		}
		
		return getVersion(ver);
	}
	
	public HashMap<String, VersionImpl> getParsedVersions() {
		return parsedVersions;
	}
	
	@Override
	public void onStartElement(String name, Attributes attributes) {
		for (String versionType : versionTypes) {
			if (versionType.equalsIgnoreCase(name)) {
				try {
					// A repeated tag replaces the earlier entry. A tag that fails to parse is only
					// logged, so the map simply lacks that type.
					parsedVersions.put(versionType, parseVersionFromTagAttributes(attributes));
				} catch (Exception e) {
					logger.error("Error parsing \"" + versionType + "\" tag: " + e.toString());
				}
			}
		}
	}

	@Override
	public void onEndElement(String name, String content) {
		
	}
	
	public static String formatBoardVersion(int ver) {
		// The value is read as tenths: 30 gives "3.0" and 36 gives "3.6". The decimal separator
		// follows the default locale.
		return String.format("%.1f", ((float)ver / 10.0));
	}
}
