// Stand-in for the ink kit's TextNode (the kit is not served by any registry): the characters
// inside a text or tspan element.
package com.renreria.ink.willformat;

import com.renreria.ink.willformat.xml.XMLParseException;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class TextNode extends BaseNode {

    private String text = "";

    TextNode(WillDocument document) {
        super(document);
    }

    TextNode(WillDocument document, Node node) throws XMLParseException {
        super(document, node);
    }

    public TextNode text(String text) {
        this.text = text;
        return this;
    }

    public String getText() {
        return text;
    }

    @Override
    protected void parseNodeProperties(Node node, ArrayList<Part> parts) {
        text = node.getNodeValue();
    }

    /** The text is set when the node is created. */
    @Override
    protected void setNodeProperties(Document doc, Node n) {
    }

    @Override
    public int getType() {
        return TYPE_TEXTNODE;
    }

    @Override
    protected ArrayList<Class<? extends BaseNode>> getSupportedChildNodes() {
        return new ArrayList<>();
    }

    @Override
    protected Node createNodeModel(Document doc) {
        return doc.createTextNode(text);
    }

    @Override
    String getW3cNodeName() {
        return "#text";
    }

    @Override
    int getW3cNodeType() {
        return Node.TEXT_NODE;
    }
}
