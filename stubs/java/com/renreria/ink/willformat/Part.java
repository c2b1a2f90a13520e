// Stand-in for the ink kit's Part (the kit is not served by any registry): a part of the WILL
// package and the parts it relates to (its .rels file).
package com.renreria.ink.willformat;

import java.util.ArrayList;

public class Part {

    String id;
    /** The part name, starting with a separator. */
    String target;
    /** The relationship type. */
    String type;
    /** The section serialized into this part, or null for a part copied from a file. */
    Section partContent;
    private final ArrayList<Part> relationships = new ArrayList<>();

    public Part() {
    }

    public Part(String id, String target, String type) {
        this.id = id;
        this.target = target;
        this.type = type;
    }

    public void setPartContent(Section section) {
        partContent = section;
    }

    public void addPart(Part part) {
        relationships.add(part);
    }

    public Iterable<Part> getRelationships() {
        return relationships;
    }
}
