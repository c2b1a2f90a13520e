/*
 * Writes a WillDocument as a zipped package by first building every part as a file under the
 * document's zip root folder, then compressing that folder into the output file and deleting it.
 * write() resets the document's counters and fills a root Part with relationships: core and
 * extended properties, one SVG part per section with its copied media, and a shared paints part.
 * Each part's relationships become a .rels XML file, and [Content_Types].xml is written last. The
 * document's sectionIndex, imageIndex, bookmarkIndex and groupIndex counters are shared across
 * these methods, so ids depend on call order.
 */
package com.renreria.ink.willformat;

import com.renreria.ink.utils.Logger;
import com.renreria.ink.willformat.xml.XMLParseException;
import com.renreria.ink.willformat.xml.XMLUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The WILLWriter is responsible for writing a WillDocument object to a WILL file.
 * An instance of the WILLWriter class is created by passing the output file as argument to the constructor and then
 * the  {@link com.renreria.ink.willformat.WILLWriter#write(WillDocument) write()} method is invoked with a WillDocument as argument 
 * for handling the write process.
 */

public class WILLWriter {

    /**
     * Target of the archive; it is fixed per instance, and each call to write() recreates this
     * file.
     */
    private File willFile;
    private static final Logger logger = new Logger(WILLWriter.class);


    /**
     * The constructor accepts the output file.
     *
     * @param willFile where the data asociated with the WillDocument will be written.
     */
    public WILLWriter(File willFile) {
        this.willFile = willFile;
    }

    /**
     * Relationships are added to sectionPart before any content is written, and serialization
     * waits until every section is processed, so ids assigned to views here appear in the written
     * SVG.
     */
    private void createSections(WillDocument document, Part rootPart) throws
            WILLFormatException, IOException,
            TransformerFactoryConfigurationError, ParserConfigurationException, TransformerException, DOMException,
            XMLParseException {
        for (Section section : document.getSections()) {
            // Ids count up across sections, e.g. section0 with target /sections/section0.svg, then
            // section1.
            String sectionId = "section" + document.sectionIndex++;
            Part sectionPart = new Part(sectionId,
                    "/sections/" + sectionId + ".svg",
                    "http://schemas.willfileformat.org/2015/relationships/section");
            sectionPart.setPartContent(section);
            rootPart.addPart(sectionPart);


            // image nodes
            Iterator<BaseNode> iterator = section.findChildrenRecursivly(1).iterator();
            while (iterator.hasNext()) {
                BaseNode el = iterator.next();
                createDataRelationship(document, sectionPart, el, "http://schemas.willfileformat.org/2015/relationships/section/image");
            }

            // path nodes
            iterator = section.findChildrenRecursivly(6).iterator();
            while (iterator.hasNext()) {
                BaseNode el = iterator.next();
                createDataRelationship(document, sectionPart, el, "http://schemas.willfileformat.org/2015/relationships/section/paths");
            }

            if (section.hasBackground()) {
                createDataRelationship(document, sectionPart, section.backgroundImage, "http://schemas.willfileformat.org/2015/relationships/section/image");
            }

            // view nodes
            iterator = section.findChildren(8).iterator();
            while (iterator.hasNext()) {
                BaseNode el = iterator.next();
                View viewElement = (View) el;
                if (viewElement.isBookmarked()) {
                    // Replaces any existing id on a bookmarked view with the next bookmark number,
                    // e.g. bookmark0.
                    el.id = "bookmark" + document.bookmarkIndex++;
                }

                // Only a target that has no id gets a generated group id, so ids already set are
                // kept.
                if (viewElement.getViewTarget() != null && viewElement.getViewTarget().getId() == null) {
                    viewElement.getViewTarget().id("group" + document.groupIndex++);
                }
            }
        }

        createBrushesRelationship(document, rootPart);
        // Written only after the brushes part is added, so the root .rels lists the property
        // parts, every section and the paints part.
        createRelsXML(rootPart, new File(document.getZipRootFolder().getCanonicalPath() + Format.ROOT_RELS_FILE));

        for (Part relPart : rootPart.getRelationships()) {
            // Only parts that were given content, such as sections, are serialized; property and
            // paints parts were already written as files and are skipped.
            if (relPart.partContent != null) {
                File sectionFile = FileUtils.createFile(document.getZipRootFolder().getCanonicalPath() + relPart.target);
                FileOutputStream fs = new FileOutputStream(sectionFile);
                try {
                    relPart.partContent.serialize(fs);
                } finally {
                    fs.close();
                }
                // The .rels file sits in a _rels folder beside the part, e.g.
                // sections/_rels/section0.svg.rels, listing that section's media relationships.
                createRelsXML(relPart, FileUtils.createFile(sectionFile.getParentFile().getCanonicalPath() + File.separator + "_rels" + File.separator + sectionFile.getName() + ".rels"));
            }
        }
    }

    private void createCoreProperties(WillDocument document, Part rootPart) throws
            ParserConfigurationException, IOException,
            TransformerFactoryConfigurationError, TransformerException {
        // Nothing is written or registered when the properties are null or empty.
        if (document.getCoreProperties() != null && !document.getCoreProperties().isEmpty()) {
            File f = FileUtils.createFile(document.getZipRootFolder().getCanonicalPath() + Format.CORE_PROPERTIES_FILEPATH);
            document.getCoreProperties().saveToFile(f);
            Part corePropertiesPart = new Part("core-properties", Format.CORE_PROPERTIES_FILEPATH, "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties");
            rootPart.addPart(corePropertiesPart);
        }
    }

    private void createExtendedProperties(WillDocument document, Part rootPart) throws
            ParserConfigurationException, IOException,
            TransformerFactoryConfigurationError, TransformerException {
        if (document.getExtendedProperties() != null && !document.getExtendedProperties().isEmpty()) {
            File f = FileUtils.createFile(document.getZipRootFolder().getCanonicalPath() + Format.EXTENDED_PROPERTIES_FILEPATH);
            document.getExtendedProperties().saveToFile(f);
            Part extPropertiesPart = new Part("extended-properties", Format.EXTENDED_PROPERTIES_FILEPATH, "http://schemas.willfileformat.org/2015/relationships/extended-properties");
            rootPart.addPart(extPropertiesPart);
        }
    }

    private void createContentTypes(WillDocument document) throws
            TransformerFactoryConfigurationError, ParserConfigurationException, TransformerException,
            IOException {
        ContentTypesResolver.createAllContentTypesXML(new File(document.getZipRootFolder().getCanonicalPath() + File.separator + "[Content_Types].xml"));
    }

    /**
     * This method is responsible for the writing process, it creates the xml files and ”cousins“(images, etc) and
     * compress them into a WILL file
     * @param document the WillDocument object that contains the data which will be written to the file.
     * @throws WILLFormatException when a error occurs during the write process.
     */

    public void write(WillDocument document) throws WILLFormatException {
        // A fresh root part on each call; resetIndices makes ids start again from zero, so
        // repeated writes of the same document give the same numbering.
        Part rootPart = new Part();
        document.resetIndices();
        try {
            // Any existing _rels folder under the zip root is purged first, so stale relationship
            // files from an earlier write do not end up in the archive.
            FileUtils.createSubFolder(document.getZipRootFolder(), "_rels");
            // The property parts must be added before createSections, which writes the root .rels
            // from rootPart's relationships.
            createCoreProperties(document, rootPart);
            createExtendedProperties(document, rootPart);
            createSections(document, rootPart);
            createContentTypes(document);

            // The archive is opened only after every staging file exists, because createArchive
            // reads the folder as it is at this point.
            ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(willFile));
            try {
                zos.setMethod(ZipOutputStream.DEFLATED);
                createArchive(zos, document.getZipRootFolder(), "");
                zos.finish();
            } finally {
                zos.close();
                // Runs whether or not zipping succeeded; an exception thrown before the archive is
                // opened skips this, so staging files stay on disk.
                FileUtils.deleteRecursive(document.getZipRootFolder());
            }
        } catch (IOException e) {
            // Every checked failure, and the factory configuration error, is wrapped in
            // WILLFormatException, the only exception write() declares.
            throw new WILLFormatException(e);
        } catch (ParserConfigurationException e) {
            throw new WILLFormatException(e);
        } catch (TransformerFactoryConfigurationError e) {
            throw new WILLFormatException(e);
        } catch (TransformerException e) {
            throw new WILLFormatException(e);
        } catch (DOMException e) {
            throw new WILLFormatException(e);
        } catch (XMLParseException e) {
            throw new WILLFormatException(e);
        }
    }


    private void createBrushesRelationship(WillDocument document, Part containingPart) throws WILLFormatException,
            IOException {
        if (document.hasBrushes()) {
            // Draws its id from the same image counter as media, e.g. after image0 and image1 it
            // becomes image2.
            Part brushesPart = new Part("image" + document.imageIndex++, Format.PAINTS_FILEPATH, "http://schemas.willfileformat.org/2015/relationships/style/paints");
            containingPart.addPart(brushesPart);
            File destination = FileUtils.createFile(document.getZipRootFolder().getCanonicalPath() + Format.PAINTS_FILEPATH);

            // An existing paints file is not overwritten within one write.
            if (!destination.exists()) {
                FileUtils.copy(document.paintsFile, destination);
            }
        }
    }

    private void createDataRelationship(WillDocument document, Part containingPart, BaseNode node, String relType) throws WILLFormatException,
            IOException {
        // Nodes without a data source get no relationship and no relId.
        if (node.getDataSource() != null) {
            WillDocument.DataSource dataSource = node.getDataSource();
            // The relId is stored on the node as well as on the new part, so the node and the
            // .rels entry share the same id.
            node.setRelId("image" + document.imageIndex++);
            Part imagePart = new Part(node.getRelId(), "/sections/media/" + dataSource.file.getName(), relType);
            containingPart.addPart(imagePart);
            File source = dataSource.file;
            // FileUtils.createFile only makes the parent folders; the copy below creates the file
            // itself.
            File destination = FileUtils.createFile(document.getZipRootFolder().getCanonicalPath() + File.separator + "sections/media" + File.separator + dataSource.file.getName());
            // Media is named by source file name alone, so if two data sources share a name only
            // the first is copied and both relationships target that one file.
            if (!destination.exists()) {
                FileUtils.copy(source, destination);
            }
        }
    }

    private void createRelsXML(Part part, File relsFile) throws
            TransformerFactoryConfigurationError, ParserConfigurationException, TransformerException,
            IOException {

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element relsElement = doc.createElement("Relationships");
        doc.appendChild(relsElement);

        // The package relationships namespace is set as a plain xmlns attribute on the root
        // element.
        XMLUtils.setAttributeValue(doc, relsElement, "xmlns", "http://schemas.openxmlformats.org/package/2006/relationships");

        // One Relationship element per child part; a part with no relationships yields an empty
        // Relationships element.
        for (Part relPart : part.getRelationships()) {
            Element relElement = doc.createElement("Relationship");
            XMLUtils.setAttributeValue(doc, relElement, "Id", relPart.id);
            XMLUtils.setAttributeValue(doc, relElement, "Type", relPart.type);
            XMLUtils.setAttributeValue(doc, relElement, "Target", relPart.target);
            relsElement.appendChild(relElement);
        }

        XMLUtils.serializeNode(relsFile, doc);
    }

    /**
     * Walks the folder depth first, adding an entry for each regular file under a path relative to
     * the zip root; folders produce no entry of their own, so an empty folder leaves no trace in
     * the archive.
     */
    private void createArchive(ZipOutputStream zos, File folder,
                               String zipEntryFolderName) throws IOException {
        File[] files = folder.listFiles();
        byte[] buffer = new byte[16384];

        for (int i = 0; i < files.length; i++) {
            // Top-level entries carry no prefix; nested ones are joined with "/", as zip entry names
            // are on every platform, e.g. "sections/section0.svg".
            String name = zipEntryFolderName + (zipEntryFolderName.equals("") ? "" : "/") + files[i].getName();
            if (!files[i].isDirectory()) {
                FileInputStream fis = new FileInputStream(files[i]);
                try {
                    ZipEntry ze = new ZipEntry(name);
                    // The declared size is the file's length on disk, so it must not change while
                    // it is being read.
                    ze.setSize(files[i].length());
                    zos.putNextEntry(ze);
                    int size = 0;
                    // Copies the file in 16 KB chunks until read reports no more bytes.
                    while (true) {
                        int length = fis.read(buffer);
                        if (length > 0) {
                            zos.write(buffer, 0, length);
                            size += length;
                        } else
                            break;
                    }
                    zos.closeEntry();
                } finally {
                    fis.close();
                }
            } else {
                // Recursion passes the joined name as the prefix, so depth maps directly to entry
                // paths.
                createArchive(zos, files[i], name);
            }
        }
    }


}
