// Stand-in for the ink kit's Format (the kit is not served by any registry): fixed part names of
// a WILL package, each starting with a separator because it is appended to the package root.
package com.renreria.ink.willformat;

public class Format {

    public static final String PAINTS_FILEPATH = "/style/paints.protobuf";
    public static final String CORE_PROPERTIES_FILEPATH = "/props/core.xml";
    public static final String EXTENDED_PROPERTIES_FILEPATH = "/props/app.xml";
    public static final String ROOT_RELS_FILE = "/_rels/.rels";
}
