/*
 * Callback contract receiving each XML element's start and end events.
 */
package sbgc.utils.xml;

import org.xml.sax.Attributes;

public interface IParseable {
    public void onStartElement(String name, Attributes attributes) throws Exception;
    public void onEndElement(String name, String characters) throws Exception;
}
