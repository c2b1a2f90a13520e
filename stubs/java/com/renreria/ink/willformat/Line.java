// Stand-in for the ink kit's Line (the kit is not served by any registry): an SVG line element.
package com.renreria.ink.willformat;

import com.renreria.ink.willformat.xml.XMLParseException;

import org.w3c.dom.Node;

public class Line extends SvgNode {

    Line(WillDocument document) {
        super(document, "line", TYPE_LINE, "x1", "y1", "x2", "y2", "stroke-width");
    }

    Line(WillDocument document, Node node) throws XMLParseException {
        super(document, node, "line", TYPE_LINE, "x1", "y1", "x2", "y2", "stroke-width");
    }

    public Line x1(float x1) {
        setLength("x1", x1);
        return this;
    }

    public Line y1(float y1) {
        setLength("y1", y1);
        return this;
    }

    public Line x2(float x2) {
        setLength("x2", x2);
        return this;
    }

    public Line y2(float y2) {
        setLength("y2", y2);
        return this;
    }

    public Line strokeWidth(float strokeWidth) {
        setLength("stroke-width", strokeWidth);
        return this;
    }
}
