// Stand-in for the ink kit's BrushEncoder (the kit is not served by any registry; its protobuf
// schema is not in the tree). Own big-endian layout, one record a brush: shape texture count,
// then each as PNG length and bytes, the same for fill textures, then fill width and height
// (int), spacing and scattering (float), randomize fill (byte), rotation and blend mode (byte).
package com.renreria.ink.serialization;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class BrushEncoder {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    public void encodeBrush(BrushData brush) {
        try {
            writeTextures(brush.shapeTextures);
            writeTextures(brush.fillTextures);
            out.writeInt(brush.fillTextureWidth);
            out.writeInt(brush.fillTextureHeight);
            out.writeFloat(brush.spacing);
            out.writeFloat(brush.scattering);
            out.writeBoolean(brush.randomizeFill);
            out.writeByte(brush.rotationMode.getValue());
            out.writeByte(brush.blendMode.getValue());
        } catch (IOException e) {
            throw new IllegalStateException(e); // a ByteArrayOutputStream does not fail
        }
    }

    /** The encoded brushes; the limit is the encoded size. */
    public ByteBuffer getEncodedData() {
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    public int getEncodedDataSizeInBytes() {
        return bytes.size();
    }

    private void writeTextures(Bitmap[] textures) throws IOException {
        out.writeInt(textures.length);
        for (Bitmap texture : textures) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            texture.compress(Bitmap.CompressFormat.PNG, 100, png);
            out.writeInt(png.size());
            png.writeTo(out);
        }
    }
}
