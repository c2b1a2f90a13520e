// Stand-in for the ink kit's ContentTypesResolver (the kit is not served by any registry): writes
// the package's [Content_Types].xml from the ContentType enum.
package com.renreria.ink.willformat;

import com.renreria.ink.willformat.xml.XMLUtils;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ContentTypesResolver {

    /** A Default for rels, xml and each extension, an Override for each fixed part name. */
    public static void createAllContentTypesXML(File file) throws ParserConfigurationException, TransformerException, IOException {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element types = doc.createElement("Types");
        doc.appendChild(types);
        types.setAttribute("xmlns", "http://schemas.openxmlformats.org/package/2006/content-types");
        addDefault(doc, types, "rels", "application/vnd.openxmlformats-package.relationships+xml");
        addDefault(doc, types, "xml", "application/xml");
        for (ContentType contentType : ContentType.values()) {
            if (contentType.getExtensions() != null) {
                for (String extension : contentType.getExtensions()) {
                    addDefault(doc, types, extension, contentType.getContentType());
                }
            } else {
                Element override = doc.createElement("Override");
                override.setAttribute("PartName", contentType.getFilenameOverride());
                override.setAttribute("ContentType", contentType.getContentType());
                types.appendChild(override);
            }
        }
        XMLUtils.serializeNode(file, doc);
    }

    private static void addDefault(Document doc, Element types, String extension, String contentType) {
        Element element = doc.createElement("Default");
        element.setAttribute("Extension", extension);
        element.setAttribute("ContentType", contentType);
        types.appendChild(element);
    }
}
