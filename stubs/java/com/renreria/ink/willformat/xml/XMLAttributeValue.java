// Stand-in for the ink kit's XMLAttributeValue (the kit is not served by any registry): a parsed
// SVG attribute; which fields hold the value depends on the requested type.
package com.renreria.ink.willformat.xml;

import android.graphics.Matrix;

public class XMLAttributeValue {

    public String strValue;
    public int intValue;
    public float floatValue;
    /** One of XMLAttributeConfig.UNITS; 1 when unitless. */
    public int unit;
    public int type;
    public XMLAttributeValue[] array;
    public Matrix matrix;
}
