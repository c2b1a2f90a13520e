// Stand-in for the ink kit's BrushData (the kit is not served by any registry): the textures and
// settings of a particle brush.
package com.renreria.ink.serialization;

import android.graphics.Bitmap;

import com.renreria.ink.rasterization.BlendMode;
import com.renreria.ink.rasterization.RotationMode;

public class BrushData {

    final Bitmap[] shapeTextures;
    final Bitmap[] fillTextures;
    final int fillTextureWidth;
    final int fillTextureHeight;
    final float spacing;
    final float scattering;
    final boolean randomizeFill;
    final RotationMode rotationMode;
    final BlendMode blendMode;

    public BrushData(Bitmap[] shapeTextures, Bitmap[] fillTextures, int fillTextureWidth, int fillTextureHeight,
                     float spacing, float scattering, boolean randomizeFill, RotationMode rotationMode, BlendMode blendMode) {
        this.shapeTextures = shapeTextures;
        this.fillTextures = fillTextures;
        this.fillTextureWidth = fillTextureWidth;
        this.fillTextureHeight = fillTextureHeight;
        this.spacing = spacing;
        this.scattering = scattering;
        this.randomizeFill = randomizeFill;
        this.rotationMode = rotationMode;
        this.blendMode = blendMode;
    }

    public Bitmap[] getFillTextures() {
        return fillTextures;
    }

    public Bitmap[] getShapeTextures() {
        return shapeTextures;
    }
}
