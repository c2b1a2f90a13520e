// Part of the stand-in for the ink kit's WILL node classes (the kit is not served by any
// registry): what the SVG element nodes share. Each keeps its own named lengths (NaN when unset),
// written in density-independent units and read back scaled by the document's density, and an
// optional fill and stroke colour.
package com.renreria.ink.willformat;

import com.renreria.ink.willformat.xml.XMLAttributeConfig;
import com.renreria.ink.willformat.xml.XMLAttributeValue;
import com.renreria.ink.willformat.xml.XMLParseException;
import com.renreria.ink.willformat.xml.XMLUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

abstract class SvgNode extends BaseNode {

    private static final int LENGTH_UNITS = XMLAttributeConfig.UNITLESS | XMLAttributeConfig.PX;

    private final String name;
    private final int type;
    private final String[] lengthNames;
    private final float[] lengths;
    private Integer fill;
    private Integer stroke;

    SvgNode(WillDocument document, String name, int type, String... lengthNames) {
        super(document);
        this.name = name;
        this.type = type;
        this.lengthNames = lengthNames;
        this.lengths = new float[lengthNames.length];
        Arrays.fill(lengths, Float.NaN);
    }

    SvgNode(WillDocument document, Node node, String name, int type, String... lengthNames) throws XMLParseException {
        this(document, name, type, lengthNames);
        this.node = node;
    }

    /** The named length in pixels, NaN when unset. */
    public float getLength(String lengthName) {
        return lengths[Arrays.asList(lengthNames).indexOf(lengthName)];
    }

    void setLength(String lengthName, float value) {
        lengths[Arrays.asList(lengthNames).indexOf(lengthName)] = value;
    }

    public SvgNode fill(int color) {
        fill = color;
        return this;
    }

    /** The fill colour, or null when unset. */
    public Integer getFill() {
        return fill;
    }

    public SvgNode stroke(int color) {
        stroke = color;
        return this;
    }

    @Override
    protected void parseNodeProperties(Node node, ArrayList<Part> parts) throws XMLParseException, WILLFormatException {
        for (int i = 0; i < lengthNames.length; i++) {
            XMLAttributeValue value = getAttributeValue(node, lengthNames[i], 3, LENGTH_UNITS);
            lengths[i] = value == null ? Float.NaN : value.floatValue;
        }
        fill = parseColor(node, "fill");
        stroke = parseColor(node, "stroke");
        String relId = XMLUtils.getAttributeAsString(node, "r:id");
        if (relId != null) {
            setRelId(relId);
        }
    }

    private Integer parseColor(Node node, String attribute) throws XMLParseException {
        String value = XMLUtils.getAttributeAsString(node, attribute);
        if (value == null || value.trim().equals("none")) {
            return null;
        }
        return getAttributeValue(node, attribute, 9, XMLAttributeConfig.UNITLESS).intValue;
    }

    @Override
    protected void setNodeProperties(Document doc, Node n) throws XMLParseException {
        Element element = (Element) n;
        for (int i = 0; i < lengthNames.length; i++) {
            if (!Float.isNaN(lengths[i])) {
                element.setAttribute(lengthNames[i], XMLUtils.formatFloat(lengths[i] / document.density));
            }
        }
        if (fill != null) {
            element.setAttribute("fill", String.format("#%06X", fill & 0xFFFFFF));
        }
        if (stroke != null) {
            element.setAttribute("stroke", String.format("#%06X", stroke & 0xFFFFFF));
        }
        XMLUtils.setAttributeValue(doc, element, "r:id", getRelId());
    }

    @Override
    public int getType() {
        return type;
    }

    /** No children, unless a subclass says otherwise. */
    @Override
    protected ArrayList<Class<? extends BaseNode>> getSupportedChildNodes() {
        return new ArrayList<>();
    }

    @Override
    protected Node createNodeModel(Document doc) throws XMLParseException {
        return doc.createElement(name);
    }

    @Override
    String getW3cNodeName() {
        return name;
    }

    @Override
    int getW3cNodeType() {
        return Node.ELEMENT_NODE;
    }

    /** The node types that a section or group holds. */
    static ArrayList<Class<? extends BaseNode>> graphicNodes() {
        return new ArrayList<Class<? extends BaseNode>>(Arrays.asList(
                Image.class, Paths.class, Group.class, Text.class, Rect.class, Circle.class, Ellipse.class, Line.class));
    }
}
