// Stand-in for the ink kit's Section (the kit is not served by any registry): a page of a WILL
// document, the root of its node tree, serialized as an SVG part.
package com.renreria.ink.willformat;

import com.renreria.ink.willformat.xml.XMLParseException;
import com.renreria.ink.willformat.xml.XMLUtils;

import java.io.OutputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Section extends SvgNode {

    /** The section's background picture, if it has one. */
    Image backgroundImage;

    Section(WillDocument document) {
        super(document, "svg", TYPE_SECTION, "width", "height");
        containingSection = this;
    }

    Section(WillDocument document, Node node) throws XMLParseException {
        super(document, node, "svg", TYPE_SECTION, "width", "height");
        containingSection = this;
    }

    /** Reads a section from its SVG document and the relationships of its part. */
    Section(WillDocument document, Document xmlDoc, ArrayList<Part> parts) throws XMLParseException, WILLFormatException {
        this(document, xmlDoc.getDocumentElement());
        parseNode(parts);
    }

    public Section width(float width) {
        setLength("width", width);
        return this;
    }

    public Section height(float height) {
        setLength("height", height);
        return this;
    }

    public boolean hasBackground() {
        return backgroundImage != null;
    }

    @Override
    protected ArrayList<Class<? extends BaseNode>> getSupportedChildNodes() {
        ArrayList<Class<? extends BaseNode>> children = graphicNodes();
        children.add(View.class);
        return children;
    }

    @Override
    protected void setNodeProperties(Document doc, Node n) throws XMLParseException {
        super.setNodeProperties(doc, n);
        ((Element) n).setAttribute("xmlns", "http://www.w3.org/2000/svg");
        ((Element) n).setAttribute("xmlns:r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
    }

    /** Writes the section as an SVG document. */
    public void serialize(OutputStream out) throws ParserConfigurationException, TransformerException, XMLParseException {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        doc.appendChild(getElementModel(doc));
        XMLUtils.serializeNode(out, doc);
    }
}
