// Stand-in for the ink kit's DisposableException (the kit is not served by any registry): the
// unchecked error for using or disposing a disposed object.
package com.renreria.ink.rasterization;

public class DisposableException extends RuntimeException {

    public DisposableException(String message) {
        super(message);
    }
}
