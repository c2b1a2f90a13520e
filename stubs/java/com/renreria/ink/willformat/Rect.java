// Stand-in for the ink kit's Rect (the kit is not served by any registry): an SVG rect element.
package com.renreria.ink.willformat;

import com.renreria.ink.willformat.xml.XMLParseException;

import org.w3c.dom.Node;

public class Rect extends SvgNode {

    Rect(WillDocument document) {
        super(document, "rect", TYPE_RECT, "x", "y", "width", "height", "stroke-width");
    }

    Rect(WillDocument document, Node node) throws XMLParseException {
        super(document, node, "rect", TYPE_RECT, "x", "y", "width", "height", "stroke-width");
    }

    public Rect x(float x) {
        setLength("x", x);
        return this;
    }

    public Rect y(float y) {
        setLength("y", y);
        return this;
    }

    public Rect width(float width) {
        setLength("width", width);
        return this;
    }

    public Rect height(float height) {
        setLength("height", height);
        return this;
    }

    public Rect strokeWidth(float strokeWidth) {
        setLength("stroke-width", strokeWidth);
        return this;
    }
}
