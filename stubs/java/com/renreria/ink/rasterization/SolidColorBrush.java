// Stand-in for the ink kit's SolidColorBrush (the kit is not served by any registry): strokes
// painted with it are filled with the paint's single colour.
package com.renreria.ink.rasterization;

public class SolidColorBrush {

    public SolidColorBrush() {
    }
}
