// Stand-in for the ink kit's Text (the kit is not served by any registry): an SVG text element
// holding text nodes and spans.
package com.renreria.ink.willformat;

import com.renreria.ink.willformat.xml.XMLParseException;

import java.util.ArrayList;
import java.util.Arrays;

import org.w3c.dom.Node;

public class Text extends StyledText {

    Text(WillDocument document) {
        super(document, "text", TYPE_TEXT);
    }

    Text(WillDocument document, Node node) throws XMLParseException {
        super(document, node, "text", TYPE_TEXT);
    }

    @Override
    protected ArrayList<Class<? extends BaseNode>> getSupportedChildNodes() {
        return new ArrayList<Class<? extends BaseNode>>(Arrays.asList(TextSpan.class, TextNode.class));
    }
}
