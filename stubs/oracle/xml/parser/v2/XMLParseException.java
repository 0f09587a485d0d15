/*
 * Stand-in for the XML parser's parse error: the error that the XML parser stand-in's DOMParser
 * raises for a document that is not well-formed.
 */
package oracle.xml.parser.v2;

import org.xml.sax.SAXException;

public class XMLParseException extends SAXException {

    private static final long serialVersionUID = 1L;

    public XMLParseException(String message, Exception cause) {
        super(message, cause);
    }
}
