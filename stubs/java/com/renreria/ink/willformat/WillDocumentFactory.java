// Stand-in for the ink kit's WillDocumentFactory (the kit is not served by any registry): makes
// documents, each with its own working folder under the cache folder, and loads WILL files: the
// package is unzipped into the working folder and each section part is parsed with its
// relationships.
package com.renreria.ink.willformat;

import android.content.Context;

import com.renreria.ink.willformat.xml.XMLParseException;
import com.renreria.ink.willformat.xml.XMLUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class WillDocumentFactory {

    static final String SECTION_RELATIONSHIP = "http://schemas.willfileformat.org/2015/relationships/section";
    static final String PAINTS_RELATIONSHIP = "http://schemas.willfileformat.org/2015/relationships/style/paints";

    private final float density;
    private final File cacheFolder;

    public WillDocumentFactory(Context context, File cacheFolder) {
        this.density = context.getResources().getDisplayMetrics().density;
        this.cacheFolder = cacheFolder;
    }

    public WillDocument newDocument() throws IOException {
        File folder = File.createTempFile("will", "", cacheFolder);
        if (!folder.delete() || !folder.mkdirs()) {
            throw new IOException("Cannot create the working folder " + folder);
        }
        WillDocument document = new WillDocument();
        document.factory = this;
        document.density = density;
        document.setWorkingFolder(folder);
        return document;
    }

    public WillDocument loadDocument(File willFile) throws IOException, WILLFormatException {
        WillDocument document = newDocument();
        String root = document.getWorkingFolder().getCanonicalPath();
        unzip(willFile, root);
        try {
            for (Part part : readRelationships(new File(root + Format.ROOT_RELS_FILE))) {
                File file = new File(root + part.target);
                if (SECTION_RELATIONSHIP.equals(part.type)) {
                    File rels = new File(file.getParentFile(), "_rels" + File.separator + file.getName() + ".rels");
                    ArrayList<Part> parts = rels.exists() ? readRelationships(rels) : new ArrayList<Part>();
                    Document svg = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
                    document.addSection(document.createSection(svg, parts));
                } else if (PAINTS_RELATIONSHIP.equals(part.type)) {
                    document.setBrushes(file);
                }
            }
        } catch (ParserConfigurationException | SAXException | XMLParseException e) {
            throw new WILLFormatException(e);
        }
        return document;
    }

    /** A recycled document has already deleted its working folder; the factory holds nothing of it. */
    void onDocumentRecycled(WillDocument document) {
    }

    private static ArrayList<Part> readRelationships(File relsFile) throws ParserConfigurationException, SAXException, IOException {
        ArrayList<Part> parts = new ArrayList<>();
        NodeList relationships = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(relsFile)
                .getElementsByTagName("Relationship");
        for (int i = 0; i < relationships.getLength(); i++) {
            Element relationship = (Element) relationships.item(i);
            parts.add(new Part(XMLUtils.getAttributeAsString(relationship, "Id"),
                    XMLUtils.getAttributeAsString(relationship, "Target"),
                    XMLUtils.getAttributeAsString(relationship, "Type")));
        }
        return parts;
    }

    /** Unzips into root; an entry that would land outside root fails the load. */
    private static void unzip(File willFile, String root) throws IOException, WILLFormatException {
        ZipInputStream zip = new ZipInputStream(new FileInputStream(willFile));
        try {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                File file = new File(root, entry.getName());
                if (!file.getCanonicalPath().startsWith(root + File.separator)) {
                    throw new WILLFormatException("Invalid zip entry: " + entry.getName());
                }
                if (!entry.isDirectory()) {
                    FileUtils.createFileFromStream(zip, FileUtils.createFile(file.getPath()), false);
                }
            }
        } finally {
            zip.close();
        }
    }
}
