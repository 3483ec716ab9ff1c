/*
 * XML helpers: the XStream set-up for profile files (saving, loading, saving limited to the
 * elements of a profile template) and a plain SAX walk that reports elements to an IParseable.
 */
package sbgc.utils.xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.reflection.ReflectionConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.io.xml.XmlFriendlyNameCoder;
import com.thoughtworks.xstream.mapper.MapperWrapper;

import sbgc.object.AdjVarAnalogCfg;
import sbgc.object.AdjVarTriggerCfg;
import sbgc.object.AutoPIDCfg2;
import sbgc.object.BoardInfo;
import sbgc.object.BoardParams;
import sbgc.object.BoardParamsSavedData;
import sbgc.object.BoardProfile;
import sbgc.object.CanDrvSoftParams;
import sbgc.object.ExtMotorParams;
import sbgc.object.GeometryCfg;
import sbgc.object.RCInputCalib;
import sbgc.object.ReactionParams;
import sbgc.object.StepSignalCfg;

public class XmlUtils {

    /** The classes whose XStream annotations shape the profile file. */
    private static final Class<?>[] ANNOTATED_CLASSES = new Class<?>[] {
        BoardParamsSavedData.class, BoardParams.class, BoardProfile.class, AdjVarAnalogCfg.class,
        AdjVarTriggerCfg.class, AutoPIDCfg2.class, CanDrvSoftParams.class, ExtMotorParams.class,
        GeometryCfg.class, RCInputCalib.class, ReactionParams.class, StepSignalCfg.class
    };

    private XmlUtils() {
    }

    /**
     * XStream for profile files. With allowedElements, only members whose element name is in the
     * set are written (saving by a profile template); null writes all.
     */
    public static XStream configureXStream(final HashSet<String> allowedElements) {
        XStream xstream = new XStream(new DomDriver("UTF-8")) {
            @Override
            protected MapperWrapper wrapMapper(MapperWrapper next) {
                if (allowedElements == null) {
                    return next;
                }
                return new MapperWrapper(next) {
                    @Override
                    public boolean shouldSerializeMember(Class definedIn, String fieldName) {
                        // template names are element names as written, '_' doubled
                        return super.shouldSerializeMember(definedIn, fieldName)
                                && allowedElements.contains(new XmlFriendlyNameCoder().encodeNode(serializedMember(definedIn, fieldName)));
                    }
                };
            }
        };
        xstream.processAnnotations(ANNOTATED_CLASSES);
        xstream.allowTypesByWildcard(new String[] {"sbgc.**"});
        // Files of older or newer versions may hold elements this version doesn't know.
        xstream.ignoreUnknownElements();
        return xstream;
    }

    /**
     * Reads a saved profile file. Values the file lacks are taken from the current params and
     * profile; missing profiles are filled in later by BoardParamsSavedData.join.
     */
    public static BoardParamsSavedData loadProfileXML(File f, BoardParams current, BoardProfile currentProfile) throws Exception {
        XStream xstream = configureXStream(null);
        // The versions start as the current ones, params and profiles as copies of the current
        // ones, so a value whose element the file lacks keeps its current value.
        xstream.registerConverter(new ReflectionConverter(xstream.getMapper(), xstream.getReflectionProvider()) {
            @Override
            public boolean canConvert(Class type) {
                return type == BoardParams.class || type == BoardProfile.class;
            }

            @Override
            protected Object instantiateNewInstance(HierarchicalStreamReader reader, UnmarshallingContext context) {
                try {
                    return context.getRequiredType() == BoardParams.class ? current.clone() : currentProfile.clone();
                } catch (CloneNotSupportedException e) {
                    throw new ConversionException(e);
                }
            }
        });
        BoardParamsSavedData root = new BoardParamsSavedData(current, -1, BoardInfo.getBoardInfo());
        root.params = null;
        root.profiles = null;
        Object o = xstream.fromXML(f, root);
        if (!(o instanceof BoardParamsSavedData)) {
            throw new Exception("Not a profile file: " + f.getName());
        }
        BoardParamsSavedData data = (BoardParamsSavedData) o;
        // The file never holds params.profiles, and a file saved by a template may hold no params:
        // give join an array to fill, and a copy of current to fill the missing parts from.
        if (data.params == null) {
            data.params = current.clone();
        } else if (data.params.profiles == null) {
            data.params.profiles = new BoardProfile[current.profiles.length];
        }
        return data;
    }

    /** The names of all elements in a profile template file. */
    public static HashSet<String> parseAllowedTagsFromProfileTemplate(String path) throws Exception {
        final HashSet<String> tags = new HashSet<String>();
        newParser().parse(new File(path), new DefaultHandler() {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) {
                tags.add(localName == null || localName.isEmpty() ? qName : localName);
            }
        });
        return tags;
    }

    /** Parses xml and reports each element's start (with attributes) and end (with its text). */
    public static void parse(byte[] xml, final IParseable handler) throws Exception {
        newParser().parse(new ByteArrayInputStream(xml), new DefaultHandler() {
            private final Deque<StringBuilder> texts = new ArrayDeque<StringBuilder>();

            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                texts.push(new StringBuilder());
                try {
                    handler.onStartElement(name(localName, qName), attributes);
                } catch (SAXException e) {
                    throw e;
                } catch (Exception e) {
                    throw new SAXException(e);
                }
            }

            @Override
            public void characters(char[] ch, int start, int length) {
                if (!texts.isEmpty()) {
                    texts.peek().append(ch, start, length);
                }
            }

            @Override
            public void endElement(String uri, String localName, String qName) throws SAXException {
                String text = texts.isEmpty() ? "" : texts.pop().toString();
                try {
                    handler.onEndElement(name(localName, qName), text);
                } catch (SAXException e) {
                    throw e;
                } catch (Exception e) {
                    throw new SAXException(e);
                }
            }
        });
    }

    private static String name(String localName, String qName) {
        return localName == null || localName.isEmpty() ? qName : localName;
    }

    private static SAXParser newParser() throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newSAXParser();
    }
}
