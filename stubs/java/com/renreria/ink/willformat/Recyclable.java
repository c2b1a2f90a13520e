// Stand-in for the ink kit's Recyclable (the kit is not served by any registry).
package com.renreria.ink.willformat;

public interface Recyclable {

    boolean isRecycled();

    void recycle();
}
