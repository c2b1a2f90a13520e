/*
 * Draws a 3x3 grid of circles scaled to the view's shorter side, filling each point whose digit
 * ('1' to '9', row by row from the top left) appears in the path string and outlining the rest.
 */
package com.allen.gesture_lockpsd_demo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small 3x3 picture of the pattern being set: the points whose numbers are in the path are
 * filled.
 */
public class LockIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String path = "";

    public LockIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each cell is a third of the shorter side, so a 300x240 view gets 80-pixel cells, circles
        // of radius 24 and a stroke 6 pixels wide.
        float block = Math.min(getWidth(), getHeight()) / 3f;
        float radius = block * 0.3f;
        paint.setStrokeWidth(radius / 4);
        for (int i = 0; i < 9; i++) {
            // Point i lights when digit i + 1 is anywhere in the path, so "153" fills points 0, 4
            // and 2; order and repeats do not matter.
            boolean on = path.indexOf((char) ('1' + i)) >= 0;
            paint.setColor(on ? Color.rgb(0x1E, 0x88, 0xE5) : Color.rgb(0x9E, 0x9E, 0x9E));
            paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle((i % 3 + 0.5f) * block, (i / 3 + 0.5f) * block, radius, paint);
        }
    }
}
