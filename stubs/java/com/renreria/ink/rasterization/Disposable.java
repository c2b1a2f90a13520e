// Stand-in for the ink kit's Disposable (the kit is not served by any registry).
package com.renreria.ink.rasterization;

public interface Disposable {

    boolean isDisposed();

    void dispose() throws DisposableException;
}
