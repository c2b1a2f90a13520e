// Stand-in for the ink kit's Ellipse (the kit is not served by any registry): an SVG ellipse element.
package com.renreria.ink.willformat;

import com.renreria.ink.willformat.xml.XMLParseException;

import org.w3c.dom.Node;

public class Ellipse extends SvgNode {

    Ellipse(WillDocument document) {
        super(document, "ellipse", TYPE_ELLIPSE, "cx", "cy", "rx", "ry", "stroke-width");
    }

    Ellipse(WillDocument document, Node node) throws XMLParseException {
        super(document, node, "ellipse", TYPE_ELLIPSE, "cx", "cy", "rx", "ry", "stroke-width");
    }

    public Ellipse cx(float cx) {
        setLength("cx", cx);
        return this;
    }

    public Ellipse cy(float cy) {
        setLength("cy", cy);
        return this;
    }

    public Ellipse rx(float rx) {
        setLength("rx", rx);
        return this;
    }

    public Ellipse ry(float ry) {
        setLength("ry", ry);
        return this;
    }

    public Ellipse strokeWidth(float strokeWidth) {
        setLength("stroke-width", strokeWidth);
        return this;
    }
}
