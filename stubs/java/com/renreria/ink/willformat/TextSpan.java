// Stand-in for the ink kit's TextSpan (the kit is not served by any registry): an SVG tspan
// element, a run of text with its own font settings.
package com.renreria.ink.willformat;

import com.renreria.ink.willformat.xml.XMLParseException;

import java.util.ArrayList;
import java.util.Collections;

import org.w3c.dom.Node;

public class TextSpan extends StyledText {

    TextSpan(WillDocument document) {
        super(document, "tspan", TYPE_TEXTSPAN);
    }

    TextSpan(WillDocument document, Node node) throws XMLParseException {
        super(document, node, "tspan", TYPE_TEXTSPAN);
    }

    @Override
    protected ArrayList<Class<? extends BaseNode>> getSupportedChildNodes() {
        return new ArrayList<Class<? extends BaseNode>>(Collections.singletonList(TextNode.class));
    }
}
