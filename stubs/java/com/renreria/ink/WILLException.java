// Stand-in for the ink kit's WILLException (the kit is not served by any registry): the unchecked
// error thrown when a recycled document is used.
package com.renreria.ink;

public class WILLException extends RuntimeException {

    public WILLException(String message) {
        super(message);
    }
}
