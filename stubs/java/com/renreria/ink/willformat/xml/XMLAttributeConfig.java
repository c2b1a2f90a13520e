// Stand-in for the ink kit's XMLAttributeConfig (the kit is not served by any registry): the
// length units of SVG and their bit flags. Flag 1 stands for a unitless value; a requested unit
// mask is an OR of flags.
package com.renreria.ink.willformat.xml;

public class XMLAttributeConfig {

    public static final int UNITLESS = 1;
    public static final int PX = 2;

    public static final String[] UNITS_STR = {"px", "pt", "pc", "mm", "cm", "in", "em", "ex", "%"};
    public static final int[] UNITS = {PX, 4, 8, 16, 32, 64, 128, 256, 512};
}
