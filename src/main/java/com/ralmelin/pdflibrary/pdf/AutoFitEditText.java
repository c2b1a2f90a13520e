package com.ralmelin.pdflibrary.pdf;

import android.content.Context;
import android.widget.EditText;

/**
 * A one-line EditText whose text shrinks until it fits the view, as AutoFitTextView does.
 */
public class AutoFitEditText extends EditText {

    public AutoFitEditText(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        AutoFitTextView.fitText(this);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        AutoFitTextView.fitText(this);
    }
}
