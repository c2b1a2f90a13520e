/*
 * Builds a WILL document through WillDocumentFactory, writes it as a zip with WILLWriter, lists
 * the zip entries and loads the file back to compare nodes. The section holds paths, a rect, text
 * and an image in that order, and the document also carries brush data and core properties.
 * Lengths, fill, font style, text, content types and the brush texture size must survive the round
 * trip. A second test checks that recycle deletes the document's working folder and that any later
 * use throws WILLException.
 */
package com.renreria.ink.willformat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.renreria.ink.rasterization.BlendMode;
import com.renreria.ink.rasterization.RotationMode;
import com.renreria.ink.serialization.BrushData;
import com.renreria.ink.serialization.InkPathData;
import com.renreria.ink.willformat.aspects.FontStyle;

import java.io.File;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WillDocumentTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final WillDocumentFactory factory = new WillDocumentFactory(context, context.getCacheDir());

    @Test
    public void writesASectionAndReadsTheSameNodesBack() throws Exception {
        WillDocument document = factory.newDocument();
        Section section = document.createSection().width(200).height(100);
        LinkedList<InkPathData> strokes = new LinkedList<>();
        // Six floats with stride 3 make two points; the width is NaN.
        strokes.add(new InkPathData(FloatBuffer.wrap(new float[] {1.234f, 2, 5, 30, 40, 6}), 6, 3, Float.NaN,
                Color.BLUE, 0, 1, BlendMode.BLENDMODE_NORMAL));
        Paths paths = section.add(document.createPaths(strokes, 2));
        // The negative y and the fractional stroke width are read back below to check that they
        // are kept.
        Rect rect = section.add(document.createRect().x(10).y(-5).width(30).height(20).strokeWidth(1.5f));
        rect.fill(Color.RED);
        Text text = section.add(document.createText());
        text.x(5).y(50).fontStyle(FontStyle.ITALIC);
        text.add(document.createTextNode().text("Hello"));
        section.add(document.createImage(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888), ContentType.IMAGE_PNG));
        // The section is added after it is filled, and it is the only section the loaded document
        // must have.
        document.addSection(section);
        Bitmap texture = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // One brush with a single 2 × 2 shape texture and no fill textures.
        document.setBrushesData(new LinkedList<>(Arrays.asList(new BrushData(new Bitmap[] {texture}, new Bitmap[0],
                2, 2, 0.5f, 0.1f, false, RotationMode.RANDOM, BlendMode.BLENDMODE_NORMAL))));
        document.setCoreProperties(new CoreProperties().title("Signed"));
        File willFile = new File(context.getCacheDir(), "doc.will");

        new WILLWriter(willFile).write(document);

        ArrayList<String> entries = new ArrayList<>();
        // try-with-resources closes the zip before the same file is loaded again.
        try (ZipFile zip = new ZipFile(willFile)) {
            zip.stream().forEach(entry -> entries.add(entry.getName()));
        }
        for (String name : new String[] {"[Content_Types].xml", "_rels/.rels", "sections/section0.svg",
                "sections/_rels/section0.svg.rels", "style/paints.protobuf", "props/core.xml"}) {
            assertTrue(name + " in " + entries, entries.contains(name));
        }
        assertEquals(2, entries.stream().filter(name -> name.startsWith("sections/media/")).count());

        WillDocument loaded = factory.loadDocument(willFile);
        assertEquals(1, loaded.getSections().size());
        Section read = loaded.getSections().get(0);
        assertEquals(200, read.getLength("width"), 1e-3f);
        ArrayList<BaseNode> children = read.getChildren();
        // Children come back in the order they were added, so the indices below are fixed: paths,
        // rect, text, image.
        assertEquals(4, children.size());
        assertEquals(BaseNode.TYPE_PATHS, children.get(0).getType());
        // The paths data is compared by file length only, not by content.
        assertEquals(paths.getDataSource().file.length(), children.get(0).getDataSource().file.length());
        assertEquals(ContentType.WILL_PATHS, children.get(0).getDataSource().contentType);
        Rect readRect = (Rect) children.get(1);
        assertEquals(-5, readRect.getLength("y"), 1e-3f);
        assertEquals(1.5f, readRect.getLength("stroke-width"), 1e-3f);
        // The cast selects the numeric assertEquals overload for the fill value.
        assertEquals(Color.RED, (int) readRect.getFill());
        Text readText = (Text) children.get(2);
        assertEquals(FontStyle.ITALIC, readText.getFontStyle());
        assertEquals("Hello", ((TextNode) readText.getChildren().get(0)).getText());
        Image readImage = (Image) children.get(3);
        // The image width comes from the 4 × 3 bitmap.
        assertEquals(4, readImage.getLength("width"), 1e-3f);
        assertEquals(ContentType.IMAGE_PNG, readImage.getDataSource().contentType);
        ArrayList<BrushData> brushes = loaded.getBrushesData();
        assertEquals(1, brushes.size());
        // The shape texture's width of 2 survives the round trip.
        assertEquals(2, brushes.get(0).getShapeTextures()[0].getWidth());
    }

    @Test
    public void aRecycledDocumentDeletesItsFolderAndRefusesUse() throws Exception {
        WillDocument document = factory.newDocument();
        File folder = document.getWorkingFolder();
        // The document holds an image when it is recycled.
        document.createImage(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), ContentType.IMAGE_JPEG);

        document.recycle();

        assertTrue(!folder.exists());
        try {
            // Any use after recycle throws WILLException, here through createSection.
            document.createSection();
            throw new AssertionError("a recycled document must refuse use");
        } catch (com.renreria.ink.WILLException expected) {
        }
    }
}
