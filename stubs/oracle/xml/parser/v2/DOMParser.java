/*
 * Stand-in for the XML parser's DOM parser. Xerces parses; the document it builds is an
 * XMLDocument, so every element is an XMLElement, and a parse error is an XMLParseException.
 */
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class DOMParser {

    private final org.apache.xerces.parsers.DOMParser parser = new org.apache.xerces.parsers.DOMParser();

    public DOMParser() {
        try {
            parser.setFeature("http://xml.org/sax/features/namespaces", false);
            parser.setFeature("http://apache.org/xml/features/dom/defer-node-expansion", false);
            parser.setProperty("http://apache.org/xml/properties/dom/document-class-name", XMLDocument.class.getName());
        } catch (SAXException e) {
            throw new IllegalStateException(e);
        }
    }

    public void parse(InputStream in) throws XMLParseException, SAXException, IOException {
        try {
            parser.parse(new InputSource(in));
        } catch (SAXParseException e) {
            throw new XMLParseException(e.getMessage(), e);
        }
    }

    public XMLDocument getDocument() {
        return (XMLDocument) parser.getDocument();
    }
}
