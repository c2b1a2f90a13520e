// Stand-in for the ink kit's XMLUtils (the kit is not served by any registry): DOM helpers on
// javax.xml.
package com.renreria.ink.willformat.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class XMLUtils {

    /** Sets the attribute; a null value sets nothing. */
    public static void setAttributeValue(Document doc, Element element, String name, String value) {
        if (value != null) {
            element.setAttribute(name, value);
        }
    }

    public static void serializeNode(File file, Document doc) throws TransformerException, IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            serializeNode(out, doc);
        } finally {
            out.close();
        }
    }

    /** Writes the document as UTF-8 XML, without added indentation. */
    public static void serializeNode(OutputStream out, Document doc) throws TransformerException {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.transform(new DOMSource(doc), new StreamResult(out));
    }

    public static String trimString(String value) {
        return value == null ? null : value.trim();
    }

    /** The value of the attribute whose name matches case-insensitively, or null. */
    public static String getAttributeAsString(Node node, String name) {
        NamedNodeMap attributes = node.getAttributes();
        if (attributes != null) {
            for (int i = 0; i < attributes.getLength(); i++) {
                Node attribute = attributes.item(i);
                if (attribute.getNodeName().equalsIgnoreCase(name)) {
                    return attribute.getNodeValue();
                }
            }
        }
        return null;
    }

    /** A float in plain decimal notation (no exponent), as the length parser reads it. */
    public static String formatFloat(float value) {
        return new BigDecimal(Float.toString(value)).stripTrailingZeros().toPlainString();
    }
}
