package com.ralmelin.pdflibrary.pdf;

import android.content.Context;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line TextView whose text shrinks until it fits the view's width and height.
 */
public class AutoFitTextView extends TextView {
    /** The smallest text size, in pixels, that fitting goes down to. */
    private static final float MIN_TEXT_SIZE = 8f;

    public AutoFitTextView(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText(this);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText(this);
    }

    /**
     * Sets the largest text size at which the text (or the hint, when there is no text) fits in
     * the view: its height sets the start, its width the rest.
     */
    static void fitText(TextView view) {
        int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        int height = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        if (width <= 0 || height <= 0) return;
        CharSequence text = view.getText().length() > 0 ? view.getText() : view.getHint();
        String shown = text == null ? "" : text.toString();
        TextPaint paint = new TextPaint(view.getPaint());
        float size = height * 0.8f;
        paint.setTextSize(size);
        while (size > MIN_TEXT_SIZE && paint.measureText(shown) > width) {
            size -= 1f;
            paint.setTextSize(size);
        }
        if (Math.abs(view.getTextSize() - size) > 0.5f) view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
