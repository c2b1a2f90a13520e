// Stand-in for the ink kit's Circle (the kit is not served by any registry): an SVG circle element.
package com.renreria.ink.willformat;

import com.renreria.ink.willformat.xml.XMLParseException;

import org.w3c.dom.Node;

public class Circle extends SvgNode {

    Circle(WillDocument document) {
        super(document, "circle", TYPE_CIRCLE, "cx", "cy", "r", "stroke-width");
    }

    Circle(WillDocument document, Node node) throws XMLParseException {
        super(document, node, "circle", TYPE_CIRCLE, "cx", "cy", "r", "stroke-width");
    }

    public Circle cx(float cx) {
        setLength("cx", cx);
        return this;
    }

    public Circle cy(float cy) {
        setLength("cy", cy);
        return this;
    }

    public Circle r(float r) {
        setLength("r", r);
        return this;
    }

    public Circle strokeWidth(float strokeWidth) {
        setLength("stroke-width", strokeWidth);
        return this;
    }
}
