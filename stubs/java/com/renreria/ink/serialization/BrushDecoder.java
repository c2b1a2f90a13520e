// Stand-in for the ink kit's BrushDecoder (the kit is not served by any registry): reads the
// brushes BrushEncoder wrote, one a decodeNextBrush call.
package com.renreria.ink.serialization;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renreria.ink.rasterization.BlendMode;
import com.renreria.ink.rasterization.RotationMode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BrushDecoder {

    private final ByteBuffer in;
    private final int size;
    private Bitmap[] shapeTextures;
    private Bitmap[] fillTextures;
    private int fillTextureWidth;
    private int fillTextureHeight;
    private float spacing;
    private float scattering;
    private boolean randomizeFill;
    private RotationMode rotationMode;
    private BlendMode blendMode;

    /** Reads size bytes of the buffer from index 0, whatever the buffer's own byte order. */
    public BrushDecoder(ByteBuffer buffer, int size) {
        this.in = buffer.duplicate().order(ByteOrder.BIG_ENDIAN);
        this.in.position(0);
        this.size = size;
    }

    /** Reads the next brush; false when there is none left. */
    public boolean decodeNextBrush() {
        if (in.position() >= size) {
            return false;
        }
        shapeTextures = readTextures();
        fillTextures = readTextures();
        fillTextureWidth = in.getInt();
        fillTextureHeight = in.getInt();
        spacing = in.getFloat();
        scattering = in.getFloat();
        randomizeFill = in.get() != 0;
        rotationMode = RotationMode.fromByte(in.get());
        blendMode = BlendMode.fromByte(in.get());
        return true;
    }

    public int getShapeTexturesCount() {
        return shapeTextures.length;
    }

    public int getFillTexturesCount() {
        return fillTextures.length;
    }

    public Bitmap getShapeTexture(int index) {
        return shapeTextures[index];
    }

    public Bitmap getFillTexture(int index) {
        return fillTextures[index];
    }

    public int getFillTextureWidth() {
        return fillTextureWidth;
    }

    public int getFillTextureHeight() {
        return fillTextureHeight;
    }

    public float getSpacing() {
        return spacing;
    }

    public float getScattering() {
        return scattering;
    }

    public boolean shouldRandomizeFill() {
        return randomizeFill;
    }

    public RotationMode getRotationMode() {
        return rotationMode;
    }

    public BlendMode getBlendMode() {
        return blendMode;
    }

    private Bitmap[] readTextures() {
        Bitmap[] textures = new Bitmap[in.getInt()];
        for (int i = 0; i < textures.length; i++) {
            byte[] png = new byte[in.getInt()];
            in.get(png);
            textures[i] = BitmapFactory.decodeByteArray(png, 0, png.length);
        }
        return textures;
    }
}
