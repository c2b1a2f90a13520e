package com.renreria.ink.willformat;

import android.content.Context;
import android.graphics.Bitmap;

import com.renreria.ink.WILLException;
import com.renreria.ink.serialization.BrushData;
import com.renreria.ink.serialization.BrushDecoder;
import com.renreria.ink.serialization.BrushEncoder;
import com.renreria.ink.serialization.InkPathData;
import com.renreria.ink.utils.Logger;
import com.renreria.ink.willformat.xml.XMLParseException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedList;

import org.w3c.dom.Document;

/**
 * This class encapsulates a WILL document.
 * <p>
 * The document keeps its parts in a working folder, which is deleted when
 * {@link #recycle()} is called.
 * </p>
 */

public class WillDocument implements Recyclable {

    /**
     * Notified by recycle() after the working folder is deleted. It is used without a null check,
     * so it must be set before recycle() runs.
     */
    private final static Logger logger = new Logger(WillDocument.class);

    WillDocumentFactory factory;

    /**
     * All lazily created subfolders are resolved against this folder, and recycle() deletes it
     * recursively.
     */
    private File workingFolder;
    private File mediaFolder;
    private File styleFolder;
    private File propertiesFolder;
    private File sectionsFolder;
    private File zipRootFolder;
    float density;
    private boolean recycled;

    /**
     * Current serialized brushes file. hasBrushes() checks that this file exists and is not empty.
     */
    File paintsFile;

    private ArrayList<Section> svgSections = new ArrayList<>();

    private CoreProperties coreProperties;
    private ExtendedProperties extendedProperties;

    /**
     * Running counters that resetIndices() sets back to zero together.
     */
    int sectionIndex;
    int imageIndex;
    int bookmarkIndex;
    int groupIndex;

    WillDocument() {
    }

    /**
     * This method adds a Section object to the current document.
     *
     * @param section a section object
     */
    public void addSection(Section section) {
        // There is no duplicate check, so the same section can be added twice.
        checkRecycled();
        svgSections.add(section);
    }

    /**
     * This method returns the section represented by the specified id.
     *
     * @param id the unique identifier
     * @return the corresponding Section object, or null if there is none
     */
    public Section getSectionById(String id) {
        checkRecycled();
        // This is a linear scan, and with duplicate ids the first section added wins. A null id
        // throws NullPointerException because equals is called on it.
        for (Section section : svgSections) {
            if (id.equals(section.getId())) {
                return section;
            }
        }
        return null;
    }

    /**
     * This method returns the sections of the e-document.
     *
     * @return list of sections that comprise the e-document
     */
    public ArrayList<Section> getSections() {
        checkRecycled();
        // Returns the live list, so additions or removals made through it change the document.
        return svgSections;
    }

    /**
     * This method instantiates a rectangle object that a user can easily configure.
     *
     * @return a rectangle object
     */
    public Rect createRect() {
        checkRecycled();
        Rect node = new Rect(this);
        return node;
    }

    /**
     * This method instantiates an circle object that a user can easily configure.
     *
     * @return a circle object
     */
    public Circle createCircle() {
        checkRecycled();
        Circle node = new Circle(this);
        return node;
    }

    /**
     * This method instantiates an ellipse object that a user can easily configure.
     *
     * @return a ellipse object
     */
    public Ellipse createEllipse() {
        checkRecycled();
        Ellipse node = new Ellipse(this);
        return node;
    }

    /**
     * This method instantiates an line object that a user can easily configure.
     *
     * @return a line object
     */
    public Line createLine() {
        checkRecycled();
        Line node = new Line(this);
        return node;
    }

    /**
     * This method instantiates an text object that a user can easily configure.
     *
     * @return a text object
     */
    public Text createText() {
        checkRecycled();
        Text node = new Text(this);
        return node;
    }

    /**
     * This method instantiates an textNode object that a user can easily configure.
     *
     * @return a textNode object
     */
    public TextNode createTextNode() {
        checkRecycled();
        TextNode node = new TextNode(this);
        return node;
    }

    /**
     * This method instantiates an textSpan object that a user can easily configure.
     *
     * @return a textSpan object
     */
    public TextSpan createTextSpan() {
        checkRecycled();
        TextSpan node = new TextSpan(this);
        return node;
    }

    /**
     * This method instantiates an group object that a user can easily configure.
     *
     * @return a group object
     */
    public Group createGroup() {
        checkRecycled();
        Group node = new Group(this);
        return node;
    }

    /**
     * This method instantiates an view object that a user can easily configure.
     *
     * @return a view object
     */
    public View createView() {
        checkRecycled();
        View node = new View(this);
        return node;
    }

    /**
     * This method creates a Section object from the specified XML document.
     * @return the corresponding Section object
     */
    Section createSection(Document xmlDoc, ArrayList<Part> parts) throws XMLParseException, WILLFormatException {
        // Unlike the public factory methods, this package-private one does not check the recycled
        // state.
        return new Section(this, xmlDoc, parts);
    }

    /**
     * This method instantiates an section object that a user can easily configure.
     *
     * @return a section object
     */
    public Section createSection() {
        checkRecycled();
        Section node = new Section(this);
        return node;
    }

    /**
     * This method creates an image object from the given bitmap.
     *
     * @return the corresponding image object
     */
    public Image createImage(Bitmap bitmap, ContentType contentType) throws IOException, WILLFormatException {
        checkRecycled();
        Image image = new Image(this, bitmap, contentType);
        return image;
    }

    /**
     * This method creates an image object from the given raw image stream.
     *
     * @return the corresponding image object
     */
    public Image createImage(InputStream is, ContentType contentType) throws IOException, WILLFormatException {
        checkRecycled();
        Image image = new Image(this, is, contentType);
        return image;
    }

    /**
     * This method creates an image object from an Android resource (i.e. PNG, JPG).
     *
     * @return the corresponding image object
     */
    public Image createImage(Context context, int resourceId, ContentType contentType) throws IOException {
        checkRecycled();
        Image image = new Image(this, context, resourceId, contentType);
        return image;
    }

    /**
     * This method creates a paths image object
     *
     * @return the corresponding paths object
     */
    public Paths createPaths(LinkedList<InkPathData> inkPaths, int decimalPrecision) throws WILLFormatException {
        checkRecycled();
        // The IOException is rewrapped so callers only have to handle WILLFormatException.
        try {
            Paths pathsImage = new Paths(this, inkPaths, decimalPrecision);
            return pathsImage;
        } catch (IOException e) {
            throw new WILLFormatException(e);
        }
    }

    /**
     * This method creates a paths image object
     *
     * @param is the input stream representing the raw Strokes data
     * @return the corresponding paths object
     */
    public Paths createPaths(InputStream is) throws WILLFormatException {
        checkRecycled();
        try {
            Paths pathsImage = new Paths(this, is);
            return pathsImage;
        } catch (IOException e) {
            throw new WILLFormatException(e);
        }
    }

    /**
     * Each folder getter creates its subfolder on the first call and caches it. Later calls return
     * the cached File without touching the disk.
     */
    File getMediaFolder() throws IOException {
        if (mediaFolder == null) {
            mediaFolder = FileUtils.createSubFolder(workingFolder, "sections/media");
        }
        return mediaFolder;
    }

    File getStyleFolder() throws IOException {
        if (styleFolder == null) {
            styleFolder = FileUtils.createSubFolder(workingFolder, "style");
        }
        return styleFolder;
    }

    File getPropertiesFolder() throws IOException {
        if (propertiesFolder == null) {
            propertiesFolder = FileUtils.createSubFolder(workingFolder, "props");
        }
        return propertiesFolder;
    }

    File getPagesFolder() throws IOException {
        if (sectionsFolder == null) {
            // The _rels child is created only together with the first creation of the sections
            // folder.
            sectionsFolder = FileUtils.createSubFolder(workingFolder, "sections");
            FileUtils.createSubFolder(sectionsFolder, "_rels");
        }
        return sectionsFolder;
    }

    File getZipRootFolder() throws IOException {
        if (zipRootFolder == null) {
            zipRootFolder = FileUtils.createSubFolder(workingFolder, "zip");
            FileUtils.createSubFolder(zipRootFolder, "_rels");
        }
        return zipRootFolder;
    }

    void setWorkingFolder(File workingFolder) {
        checkRecycled();
        this.workingFolder = workingFolder;
    }

    File getWorkingFolder() {
        checkRecycled();
        return workingFolder;
    }

    /**
     * This method returns the core properties of the current document.
     * @return the corresponding CoreProperties object
     */
    public CoreProperties getCoreProperties() {
        checkRecycled();
        return coreProperties;
    }

    /**
     * This method returns the extended properties of the current document.
     * @return the corresponding ExtendedProperties object
     */
    public ExtendedProperties getExtendedProperties() {
        checkRecycled();
        return extendedProperties;
    }

    /**
     * This method configures the core properties of the current document.
     *
     * @param coreProperties the core properties object
     */
    public void setCoreProperties(CoreProperties coreProperties) {
        checkRecycled();
        this.coreProperties = coreProperties;
    }

    /**
     * This method configures the extended properties of the current document.
     *
     * @param extendedProperties the extended properties object
     */
    public void setExtendedProperties(ExtendedProperties extendedProperties) {
        checkRecycled();
        this.extendedProperties = extendedProperties;
    }

    DataSource createDataSource(int resourceId, ContentType contentType, File file) {
        DataSource imageSource = new DataSource(resourceId, contentType, file);
        return imageSource;
    }

    DataSource createDataSource(Bitmap bitmap, ContentType contentType, File file) {
        DataSource imageSource = new DataSource(bitmap, contentType, file);
        return imageSource;
    }

    DataSource createDataSource(InputStream is, ContentType contentType, File file) {
        DataSource imageSource = new DataSource(is, contentType, file);
        return imageSource;
    }

    DataSource createDataSource(LinkedList<InkPathData> list, int decimalPrecision, File file) {
        DataSource imageSource = new DataSource(list, decimalPrecision, file);
        return imageSource;
    }

    DataSource createDataSource(File file) {
        DataSource imageSource = new DataSource(file);
        return imageSource;
    }

    /**
     * Describes where a part's content comes from. The uid joins the source kind with an identity,
     * e.g. resource 42 with an extension of png gives res:42_png.
     */
    static class DataSource {

        public static final int TYPE_FROM_OBJECT = 0;
        public static final int TYPE_FROM_RESOURCE_ID = 1;
        public static final int TYPE_FROM_FILE = 2;

        public DataSource(File file) {
            this.type = TYPE_FROM_FILE;
            this.file = file;
            // The absolute path is the identity here, so two file sources for the same path share
            // a uid.
            this.uid = "file:" + file.getAbsolutePath();
        }

        public DataSource(int resourceId, ContentType contentType, File file) {
            this.resourceId = resourceId;
            this.type = TYPE_FROM_RESOURCE_ID;
            this.file = file;
            this.contentType = contentType;
            this.uid = "res:" + resourceId + "_" + contentType.getExtension();
        }

        public DataSource(Bitmap bitmap, ContentType contentType, File file) {
            // Held weakly, so this DataSource does not keep the bitmap reachable. The caller keeps
            // its own reference for as long as the content is needed.
            this.objectRef = new WeakReference<>(bitmap);
            this.type = TYPE_FROM_OBJECT;
            this.file = file;
            this.contentType = contentType;
            this.uid = "bitmap:" + bitmap.hashCode() + "_" + contentType.getExtension();
        }

        public DataSource(InputStream is, ContentType contentType, File file) {
            this.objectRef = new WeakReference<>(is);
            this.type = TYPE_FROM_OBJECT;
            this.file = file;
            this.contentType = contentType;
            this.uid = "stream:" + is.hashCode() + "_" + contentType.getExtension();
        }

        public DataSource(LinkedList<InkPathData> list, int decimalPrecision, File file) {
            this.objectRef = new WeakReference<>(list);
            this.type = TYPE_FROM_OBJECT;
            this.file = file;
            this.contentType = ContentType.WILL_PATHS;
            // The precision is part of the uid, so the same list at 2 and at 3 decimals gives two
            // uids ending in _2 and _3.
            this.uid = "strokes:" + list.hashCode() + "_" + decimalPrecision;
        }

        /**
         * No content type is set here, so contentType stays null for brush sources.
         */
        public DataSource(ArrayList<BrushData> list, File file) {
            this.objectRef = new WeakReference<>(list);
            this.type = TYPE_FROM_OBJECT;
            this.file = file;
            this.uid = "brushes:" + list.hashCode();
        }

        public String getUniqueId() {
            return uid;
        }

        public int getType() {
            return type;
        }

        WeakReference<Object> objectRef;

        ContentType contentType;
        File file;
        int resourceId;
        String uid;
        private int type;
    }

    void setBrushes(File brushesFile) {
        checkRecycled();
        this.paintsFile = brushesFile;
    }

    /**
     * Set the list of brushes data for the document.
     * @param brushesData The brushes to be used when rendering InkPaths.
     */
    public void setBrushesData(LinkedList<BrushData> brushesData) throws IOException {
        checkRecycled();
        int i;
        // The previous file is deleted before the new one is written. If a later step throws,
        // paintsFile still names the deleted file and hasBrushes() returns false.
        FileUtils.deleteFile(paintsFile);
        // Each call gets a fresh temporary name in the style folder.
        File f = File.createTempFile("paints", ".protobuf", getStyleFolder());
        if (brushesData != null && brushesData.size() > 0) {
            BrushEncoder brushEncoder = new BrushEncoder();
            for (BrushData brushData : brushesData) {
                for (i = 0; i < brushData.getFillTextures().length; i++) {}
                for (i = 0; i < brushData.getShapeTextures().length; i++) {}
                brushEncoder.encodeBrush(brushData);
            }
            ByteBuffer buf = brushEncoder.getEncodedData();
            // Writes exactly the byte count reported by the encoder, starting at offset 0.
            FileUtils.saveFile(f, buf, 0, brushEncoder.getEncodedDataSizeInBytes());
        } else {
            // A null or empty list still produces a zero-byte file, which hasBrushes() treats as
            // having no brushes.
            ByteBuffer buf = ByteBuffer.allocate(0);
            FileUtils.saveFile(f, buf, 0, 0);
        }
        this.paintsFile = f;
    }

    /**
     * Get the list of brushes data for the document.
     * @return The brushes data.
     */
    public ArrayList<BrushData> getBrushesData() throws IOException {
        checkRecycled();
        ArrayList<BrushData> brushesData = new ArrayList<>();
        // With no paints file, an empty list is returned rather than null.
        if (FileUtils.fileExists(paintsFile)) {
            ByteBuffer buffer = FileUtils.loadFile(paintsFile);
            // The decoder is given the whole buffer, up to its limit.
            BrushDecoder brushDecoder = new BrushDecoder(buffer, buffer.limit());
            // Brushes come back in the order they were encoded, and decoding stops when
            // decodeNextBrush returns false.
            while (brushDecoder.decodeNextBrush()) {
                int i;
                Bitmap[] fillTextures = new Bitmap[brushDecoder.getFillTexturesCount()];
                Bitmap[] shapeTextures = new Bitmap[brushDecoder.getShapeTexturesCount()];
                for (i = 0; i < fillTextures.length; i++) {
                    fillTextures[i] = brushDecoder.getFillTexture(i);
                }
                for (i = 0; i < shapeTextures.length; i++) {
                    shapeTextures[i] = brushDecoder.getShapeTexture(i);
                }
                // The constructor takes shape textures before fill textures. Both arrays have the
                // same type, so swapping them would still compile.
                BrushData brushData = new BrushData(
                        shapeTextures,
                        fillTextures,
                        brushDecoder.getFillTextureWidth(),
                        brushDecoder.getFillTextureHeight(),
                        brushDecoder.getSpacing(),
                        brushDecoder.getScattering(),
                        brushDecoder.shouldRandomizeFill(),
                        brushDecoder.getRotationMode(),
                        brushDecoder.getBlendMode()
                        );
                brushesData.add(brushData);
                for (i = 0; i < brushData.getFillTextures().length; i++) {}
                for (i = 0; i < brushData.getShapeTextures().length; i++) {}
            }
        }
        return brushesData;
    }

    /**
     * Check if document has brushes data.
     * @return TRUE if there are brushes defined.
     */
    public boolean hasBrushes() {
        checkRecycled();
        return FileUtils.fileExists(paintsFile) && paintsFile.length() > 0;
    }

    /**
     * Only the counters are reset; sections already added are left as they are.
     */
    void resetIndices() {
        sectionIndex = 0;
        imageIndex = 0;
        bookmarkIndex = 0;
        groupIndex = 0;
    }

    @Override
    public boolean isRecycled() {
        return recycled;
    }

    @Override
    public void recycle() {
        // The flag makes recycle idempotent, so the factory is notified only once. The finalize
        // call after an explicit recycle then does nothing.
        if (!isRecycled()) {
            // The folder is deleted before the flag is set. If the deletion throws, the document
            // stays unrecycled and a later call tries again.
            FileUtils.deleteRecursive(workingFolder);
            recycled = true;
            factory.onDocumentRecycled(this);
        }
    }

    private void checkRecycled() {
        if (isRecycled()) {
            // WILLException is thrown without a throws clause, so it is unchecked and callers are
            // not forced to handle it.
            throw new WILLException("This WillDocument instance has been recycled.");
        }
    }

    @Override
    protected void finalize() throws Throwable {
        recycle();
        super.finalize();
    }

}
