// Stand-in for the ink kit's Group (the kit is not served by any registry): an SVG g element that
// holds other nodes.
package com.renreria.ink.willformat;

import com.renreria.ink.willformat.xml.XMLParseException;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class Group extends SvgNode {

    Group(WillDocument document) {
        super(document, "g", TYPE_GROUP);
    }

    Group(WillDocument document, Node node) throws XMLParseException {
        super(document, node, "g", TYPE_GROUP);
    }

    public Group id(String id) {
        setId(id);
        return this;
    }

    @Override
    protected ArrayList<Class<? extends BaseNode>> getSupportedChildNodes() {
        return graphicNodes();
    }
}
