/*
 * Stand-in for the XML parser's element: every element that the XML parser stand-in parses or
 * that its XMLDocument creates. Xerces' element does the work.
 */
package oracle.xml.parser.v2;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.ElementImpl;

public class XMLElement extends ElementImpl {

    private static final long serialVersionUID = 1L;

    public XMLElement(CoreDocumentImpl ownerDocument, String name) {
        super(ownerDocument, name);
    }
}
