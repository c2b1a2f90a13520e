// Stand-in for the ink kit's ExtendedProperties (the kit is not served by any registry): the
// extended properties part (the writing application and its version).
package com.renreria.ink.willformat;

import com.renreria.ink.willformat.xml.XMLUtils;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ExtendedProperties {

    private String application;
    private String appVersion;

    public ExtendedProperties application(String application) {
        this.application = application;
        return this;
    }

    public ExtendedProperties appVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public boolean isEmpty() {
        return application == null && appVersion == null;
    }

    public void saveToFile(File file) throws ParserConfigurationException, TransformerException, IOException {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("Properties");
        doc.appendChild(root);
        root.setAttribute("xmlns", "http://schemas.willfileformat.org/2015/extended-properties");
        CoreProperties.addText(doc, root, "Application", application);
        CoreProperties.addText(doc, root, "AppVersion", appVersion);
        XMLUtils.serializeNode(file, doc);
    }
}
