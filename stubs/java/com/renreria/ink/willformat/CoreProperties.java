// Stand-in for the ink kit's CoreProperties (the kit is not served by any registry): the OPC core
// properties part (title, creator, description).
package com.renreria.ink.willformat;

import com.renreria.ink.willformat.xml.XMLUtils;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CoreProperties {

    private String title;
    private String creator;
    private String description;

    public CoreProperties title(String title) {
        this.title = title;
        return this;
    }

    public CoreProperties creator(String creator) {
        this.creator = creator;
        return this;
    }

    public CoreProperties description(String description) {
        this.description = description;
        return this;
    }

    public boolean isEmpty() {
        return title == null && creator == null && description == null;
    }

    public void saveToFile(File file) throws ParserConfigurationException, TransformerException, IOException {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("cp:coreProperties");
        doc.appendChild(root);
        root.setAttribute("xmlns:cp", "http://schemas.openxmlformats.org/package/2006/metadata/core-properties");
        root.setAttribute("xmlns:dc", "http://purl.org/dc/elements/1.1/");
        addText(doc, root, "dc:title", title);
        addText(doc, root, "dc:creator", creator);
        addText(doc, root, "dc:description", description);
        XMLUtils.serializeNode(file, doc);
    }

    /** Appends an element holding the text; a null text adds nothing. */
    static void addText(Document doc, Element parent, String name, String text) {
        if (text != null) {
            Element element = doc.createElement(name);
            element.setTextContent(text);
            parent.appendChild(element);
        }
    }
}
