// Replacement for the Weavey selector-dialog library (com.wevey.selector.dialog), which no
// registry serves: a dialog with a title, one text field over a coloured line, and two buttons
// that hand the typed text to the listener.
package com.wevey.selector.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

public class MDEditDialog {

    private final Dialog dialog;

    private MDEditDialog(final Builder b) {
        Context context = b.context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        LinearLayout root = DialogFrame.column(context);
        if (b.titleVisible) {
            root.addView(DialogFrame.text(context, b.titleText, b.titleTextSize,
                    DialogFrame.color(context, b.titleTextColor, Color.BLACK)));
        }
        final EditText edit = new EditText(context);
        edit.setText(b.contentText);
        edit.setHint(b.hintText);
        if (b.contentTextSize > 0) {
            edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, b.contentTextSize);
        }
        edit.setTextColor(DialogFrame.color(context, b.contentTextColor, Color.BLACK));
        if (b.maxLength > 0) {
            edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(b.maxLength)});
        }
        if (b.maxLines > 0) {
            edit.setMaxLines(b.maxLines);
            edit.setSingleLine(b.maxLines == 1);
        }
        root.addView(edit);
        View line = new View(context);
        line.setBackgroundColor(DialogFrame.color(context, b.lineColor, Color.GRAY));
        root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DialogFrame.dp(context, 1)));
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(DialogFrame.button(context, b.leftButtonText, b.buttonTextSize,
                DialogFrame.color(context, b.leftButtonTextColor, Color.BLACK), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (b.listener != null) {
                            b.listener.clickLeftButton(v, edit.getText().toString());
                        }
                    }
                }), DialogFrame.weighted(context));
        buttons.addView(DialogFrame.button(context, b.rightButtonText, b.buttonTextSize,
                DialogFrame.color(context, b.rightButtonTextColor, Color.BLACK), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (b.listener != null) {
                            b.listener.clickRightButton(v, edit.getText().toString());
                        }
                    }
                }), DialogFrame.weighted(context));
        for (int i = 0; i < buttons.getChildCount(); i++) {
            buttons.getChildAt(i).setBackgroundColor(DialogFrame.LIGHT_BUTTON_COLOR);
        }
        root.addView(buttons);
        dialog.setContentView(root);
        DialogFrame.size(dialog, b.width, 0, b.minHeight);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnClickEditDialogListener {

        void clickLeftButton(View view, String editText);

        void clickRightButton(View view, String editText);
    }

    public static class Builder {
        private final Context context;
        private boolean titleVisible = true;
        private String titleText = "";
        private int titleTextSize;
        private int titleTextColor;
        private String contentText = "";
        private int contentTextSize;
        private int contentTextColor;
        private int maxLength;
        private String hintText = "";
        private int maxLines;
        private int buttonTextSize;
        private String leftButtonText = "";
        private int leftButtonTextColor;
        private String rightButtonText = "";
        private int rightButtonTextColor;
        private int lineColor;
        private OnClickEditDialogListener listener;
        private float minHeight;
        private float width;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitleVisible(boolean titleVisible) {
            this.titleVisible = titleVisible;
            return this;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setTitleTextSize(int sp) {
            this.titleTextSize = sp;
            return this;
        }

        public Builder setTitleTextColor(int colorRes) {
            this.titleTextColor = colorRes;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setContentTextSize(int sp) {
            this.contentTextSize = sp;
            return this;
        }

        public Builder setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public Builder setHintText(String hintText) {
            this.hintText = hintText;
            return this;
        }

        public Builder setMaxLines(int maxLines) {
            this.maxLines = maxLines;
            return this;
        }

        public Builder setContentTextColor(int colorRes) {
            this.contentTextColor = colorRes;
            return this;
        }

        public Builder setButtonTextSize(int sp) {
            this.buttonTextSize = sp;
            return this;
        }

        public Builder setLeftButtonTextColor(int colorRes) {
            this.leftButtonTextColor = colorRes;
            return this;
        }

        public Builder setLeftButtonText(String text) {
            this.leftButtonText = text;
            return this;
        }

        public Builder setRightButtonTextColor(int colorRes) {
            this.rightButtonTextColor = colorRes;
            return this;
        }

        public Builder setRightButtonText(String text) {
            this.rightButtonText = text;
            return this;
        }

        public Builder setLineColor(int colorRes) {
            this.lineColor = colorRes;
            return this;
        }

        public Builder setOnclickListener(OnClickEditDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setMinHeight(float fraction) {
            this.minHeight = fraction;
            return this;
        }

        public Builder setWidth(float fraction) {
            this.width = fraction;
            return this;
        }

        public MDEditDialog build() {
            return new MDEditDialog(this);
        }
    }
}
