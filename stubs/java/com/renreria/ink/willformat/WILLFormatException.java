// Stand-in for the ink kit's WILLFormatException (the kit is not served by any registry): the
// checked error of reading or writing a WILL file.
package com.renreria.ink.willformat;

public class WILLFormatException extends Exception {

    public WILLFormatException(String message) {
        super(message);
    }

    public WILLFormatException(Throwable cause) {
        super(cause);
    }
}
