// Stand-in for the ink kit's Image (the kit is not served by any registry): an SVG image element;
// its picture is a media file of the document (PNG or JPEG), sized from the picture.
package com.renreria.ink.willformat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renreria.ink.willformat.xml.XMLParseException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.w3c.dom.Node;

public class Image extends SvgNode {

    private Image(WillDocument document) {
        super(document, "image", TYPE_IMAGE, "x", "y", "width", "height");
    }

    Image(WillDocument document, Node node) throws XMLParseException {
        super(document, node, "image", TYPE_IMAGE, "x", "y", "width", "height");
    }

    Image(WillDocument document, Bitmap bitmap, ContentType contentType) throws IOException, WILLFormatException {
        this(document);
        File file = createMediaFile(contentType);
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(contentType == ContentType.IMAGE_PNG ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            out.close();
        }
        setPicture(document.createDataSource(bitmap, contentType, file));
    }

    Image(WillDocument document, InputStream is, ContentType contentType) throws IOException, WILLFormatException {
        this(document);
        File file = createMediaFile(contentType);
        FileUtils.createFileFromStream(is, file, false);
        setPicture(document.createDataSource(is, contentType, file));
    }

    Image(WillDocument document, Context context, int resourceId, ContentType contentType) throws IOException {
        this(document);
        File file = createMediaFile(contentType);
        FileUtils.createFileFromStream(context.getResources().openRawResource(resourceId), file, true);
        setPicture(document.createDataSource(resourceId, contentType, file));
    }

    public Image x(float x) {
        setLength("x", x);
        return this;
    }

    public Image y(float y) {
        setLength("y", y);
        return this;
    }

    public Image width(float width) {
        setLength("width", width);
        return this;
    }

    public Image height(float height) {
        setLength("height", height);
        return this;
    }

    private File createMediaFile(ContentType contentType) throws IOException {
        if (contentType != ContentType.IMAGE_PNG && contentType != ContentType.IMAGE_JPEG) {
            throw new IOException("Not an image content type: " + contentType);
        }
        return File.createTempFile("image", "." + contentType.getExtension(), document.getMediaFolder());
    }

    /** Takes the data source and the picture's size in pixels. */
    private void setPicture(WillDocument.DataSource source) throws IOException {
        setDataSource(source);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = new BufferedInputStream(new FileInputStream(source.file));
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        x(0).y(0).width(bounds.outWidth).height(bounds.outHeight);
    }
}
