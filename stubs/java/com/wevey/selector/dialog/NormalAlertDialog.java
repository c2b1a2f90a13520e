// Replacement for the Weavey selector-dialog library (com.wevey.selector.dialog), which no
// registry serves: an alert with a title, a message and one or two buttons. A button press goes
// to the listener only; the dialog stays open until the caller dismisses it.
package com.wevey.selector.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NormalAlertDialog {

    private final Dialog dialog;

    private NormalAlertDialog(final Builder b) {
        Context context = b.context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        LinearLayout root = DialogFrame.column(context);
        if (b.titleVisible) {
            root.addView(DialogFrame.text(context, b.titleText, b.titleTextSize,
                    DialogFrame.color(context, b.titleTextColor, Color.BLACK)));
        }
        TextView content = DialogFrame.text(context, b.contentText, b.contentTextSize,
                DialogFrame.color(context, b.contentTextColor, Color.DKGRAY));
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(context);
        if (b.singleMode) {
            buttons.addView(DialogFrame.button(context, b.singleButtonText, b.buttonTextSize,
                    DialogFrame.color(context, b.singleButtonTextColor, Color.WHITE), b.singleListener),
                    DialogFrame.weighted(context));
        } else {
            buttons.addView(DialogFrame.button(context, b.leftButtonText, b.buttonTextSize,
                    DialogFrame.color(context, b.leftButtonTextColor, Color.WHITE), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (b.onclickListener != null) {
                                b.onclickListener.clickLeftButton(v);
                            }
                        }
                    }), DialogFrame.weighted(context));
            buttons.addView(DialogFrame.button(context, b.rightButtonText, b.buttonTextSize,
                    DialogFrame.color(context, b.rightButtonTextColor, Color.WHITE), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (b.onclickListener != null) {
                                b.onclickListener.clickRightButton(v);
                            }
                        }
                    }), DialogFrame.weighted(context));
        }
        root.addView(buttons);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(false);
        DialogFrame.size(dialog, b.width, b.height, 0);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private float height;
        private float width;
        private boolean titleVisible = true;
        private String titleText = "";
        private int titleTextColor;
        private int titleTextSize;
        private String contentText = "";
        private int contentTextColor;
        private int contentTextSize;
        private int buttonTextSize;
        private boolean singleMode;
        private String singleButtonText = "";
        private int singleButtonTextColor;
        private View.OnClickListener singleListener;
        private String leftButtonText = "";
        private int leftButtonTextColor;
        private String rightButtonText = "";
        private int rightButtonTextColor;
        private DialogOnClickListener onclickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setHeight(float height) {
            this.height = height;
            return this;
        }

        public Builder setWidth(float width) {
            this.width = width;
            return this;
        }

        public Builder setTitleVisible(boolean titleVisible) {
            this.titleVisible = titleVisible;
            return this;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setTitleTextColor(int colorRes) {
            this.titleTextColor = colorRes;
            return this;
        }

        public Builder setTitleTextSize(int sp) {
            this.titleTextSize = sp;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setContentTextColor(int colorRes) {
            this.contentTextColor = colorRes;
            return this;
        }

        public Builder setContentTextSize(int sp) {
            this.contentTextSize = sp;
            return this;
        }

        public Builder setButtonTextSize(int sp) {
            this.buttonTextSize = sp;
            return this;
        }

        public Builder setSingleMode(boolean singleMode) {
            this.singleMode = singleMode;
            return this;
        }

        public Builder setSingleButtonText(String text) {
            this.singleButtonText = text;
            return this;
        }

        public Builder setSingleButtonTextColor(int colorRes) {
            this.singleButtonTextColor = colorRes;
            return this;
        }

        public Builder setSingleListener(View.OnClickListener listener) {
            this.singleListener = listener;
            return this;
        }

        public Builder setLeftButtonText(String text) {
            this.leftButtonText = text;
            return this;
        }

        public Builder setLeftButtonTextColor(int colorRes) {
            this.leftButtonTextColor = colorRes;
            return this;
        }

        public Builder setRightButtonText(String text) {
            this.rightButtonText = text;
            return this;
        }

        public Builder setRightButtonTextColor(int colorRes) {
            this.rightButtonTextColor = colorRes;
            return this;
        }

        public Builder setOnclickListener(DialogOnClickListener listener) {
            this.onclickListener = listener;
            return this;
        }

        public NormalAlertDialog build() {
            return new NormalAlertDialog(this);
        }
    }
}
