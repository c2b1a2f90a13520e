// Part of the stand-in for the ink kit's Text and TextSpan (the kit is not served by any
// registry): the position and font settings both carry.
package com.renreria.ink.willformat;

import com.renreria.ink.willformat.aspects.FontStyle;
import com.renreria.ink.willformat.aspects.FontWeight;
import com.renreria.ink.willformat.aspects.TextDecoration;
import com.renreria.ink.willformat.xml.XMLParseException;
import com.renreria.ink.willformat.xml.XMLUtils;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

abstract class StyledText extends SvgNode {

    private String fontFamily;
    private FontStyle fontStyle;
    private FontWeight fontWeight;
    private TextDecoration textDecoration;

    StyledText(WillDocument document, String name, int type) {
        super(document, name, type, "x", "y", "font-size");
    }

    StyledText(WillDocument document, Node node, String name, int type) throws XMLParseException {
        super(document, node, name, type, "x", "y", "font-size");
    }

    public StyledText x(float x) {
        setLength("x", x);
        return this;
    }

    public StyledText y(float y) {
        setLength("y", y);
        return this;
    }

    public StyledText fontSize(float size) {
        setLength("font-size", size);
        return this;
    }

    public StyledText fontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
        return this;
    }

    public StyledText fontStyle(FontStyle fontStyle) {
        this.fontStyle = fontStyle;
        return this;
    }

    public StyledText fontWeight(FontWeight fontWeight) {
        this.fontWeight = fontWeight;
        return this;
    }

    public StyledText textDecoration(TextDecoration textDecoration) {
        this.textDecoration = textDecoration;
        return this;
    }

    /** The font style; the default when unset. */
    public FontStyle getFontStyle() {
        return fontStyle != null ? fontStyle : FontStyle.getDefault();
    }

    public FontWeight getFontWeight() {
        return fontWeight != null ? fontWeight : FontWeight.getDefault();
    }

    public TextDecoration getTextDecoration() {
        return textDecoration != null ? textDecoration : TextDecoration.getDefault();
    }

    @Override
    protected void parseNodeProperties(Node node, ArrayList<Part> parts) throws XMLParseException, WILLFormatException {
        super.parseNodeProperties(node, parts);
        fontFamily = XMLUtils.getAttributeAsString(node, "font-family");
        fontStyle = FontStyle.getFontStyle(XMLUtils.getAttributeAsString(node, "font-style"));
        fontWeight = FontWeight.getFontWeight(XMLUtils.getAttributeAsString(node, "font-weight"));
        textDecoration = TextDecoration.getTextDecoration(XMLUtils.getAttributeAsString(node, "text-decoration"));
    }

    @Override
    protected void setNodeProperties(Document doc, Node n) throws XMLParseException {
        super.setNodeProperties(doc, n);
        Element element = (Element) n;
        XMLUtils.setAttributeValue(doc, element, "font-family", fontFamily);
        XMLUtils.setAttributeValue(doc, element, "font-style", fontStyle == null ? null : fontStyle.getStyle());
        XMLUtils.setAttributeValue(doc, element, "font-weight", fontWeight == null ? null : fontWeight.getWeight());
        XMLUtils.setAttributeValue(doc, element, "text-decoration",
                textDecoration == null ? null : textDecoration.getTextDecoration());
    }
}
