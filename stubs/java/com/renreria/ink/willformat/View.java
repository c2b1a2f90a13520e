// Stand-in for the ink kit's View (the kit is not served by any registry): an SVG view element,
// a named view of a section that may be a bookmark and may show one group (its viewTarget).
package com.renreria.ink.willformat;

import com.renreria.ink.willformat.xml.XMLParseException;
import com.renreria.ink.willformat.xml.XMLUtils;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class View extends SvgNode {

    private boolean bookmarked;
    private Group viewTarget;
    private String viewTargetId;

    View(WillDocument document) {
        super(document, "view", TYPE_VIEW);
    }

    View(WillDocument document, Node node) throws XMLParseException {
        super(document, node, "view", TYPE_VIEW);
    }

    public View bookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
        return this;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    public View viewTarget(Group group) {
        viewTarget = group;
        return this;
    }

    /** The group shown; for a parsed view it is looked up by id in its section. */
    public Group getViewTarget() {
        if (viewTarget == null && viewTargetId != null && containingSection != null) {
            for (BaseNode node : containingSection.findChildrenById(viewTargetId)) {
                if (node instanceof Group) {
                    viewTarget = (Group) node;
                }
            }
        }
        return viewTarget;
    }

    @Override
    protected void parseNodeProperties(Node node, ArrayList<Part> parts) throws XMLParseException, WILLFormatException {
        super.parseNodeProperties(node, parts);
        // The writer names bookmarked views bookmark0, bookmark1, ...
        bookmarked = getId() != null && getId().startsWith("bookmark");
        viewTargetId = XMLUtils.getAttributeAsString(node, "viewTarget");
    }

    @Override
    protected void setNodeProperties(Document doc, Node n) throws XMLParseException {
        super.setNodeProperties(doc, n);
        if (getViewTarget() != null) {
            XMLUtils.setAttributeValue(doc, (Element) n, "viewTarget", getViewTarget().getId());
        }
    }
}
