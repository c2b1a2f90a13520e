// Stand-in for the ink kit's XMLParseException (the kit is not served by any registry): a checked
// error for XML that breaks the WILL format's rules.
package com.renreria.ink.willformat.xml;

public class XMLParseException extends Exception {

    public XMLParseException(String message) {
        super(message);
    }
}
