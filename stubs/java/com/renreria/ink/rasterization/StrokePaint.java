// Stand-in for the ink kit's StrokePaint (the kit is not served by any registry): colour, width
// and caps of a stroke. A NaN width takes each point's width from the path's third channel.
package com.renreria.ink.rasterization;

import android.graphics.Color;

public class StrokePaint {

    private SolidColorBrush brush;
    private int color = Color.BLACK;
    private float width = Float.NaN;
    private boolean roundCapAtStart = true;
    private boolean roundCapAtEnd = true;

    public StrokePaint() {
    }

    public void copy(StrokePaint other) {
        brush = other.brush;
        color = other.color;
        width = other.width;
        roundCapAtStart = other.roundCapAtStart;
        roundCapAtEnd = other.roundCapAtEnd;
    }

    public void setRoundCaps(boolean start, boolean end) {
        roundCapAtStart = start;
        roundCapAtEnd = end;
    }

    public boolean hasRoundCapAtStart() {
        return roundCapAtStart;
    }

    public boolean hasRoundCapAtEnd() {
        return roundCapAtEnd;
    }

    public void setStrokeBrush(SolidColorBrush brush) {
        this.brush = brush;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getWidth() {
        return width;
    }
}
