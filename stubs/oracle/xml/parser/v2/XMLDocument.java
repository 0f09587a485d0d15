/*
 * Stand-in for the XML parser's document: Xerces' document, whose elements are XMLElements.
 */
package oracle.xml.parser.v2;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Element;

public class XMLDocument extends DocumentImpl {

    private static final long serialVersionUID = 1L;

    @Override
    public Element createElement(String tagName) {
        return new XMLElement(this, tagName);
    }
}
