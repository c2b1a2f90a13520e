// Replacement for the Weavey selector-dialog library (com.wevey.selector.dialog), which no
// registry serves: a list of choices, one button each, above a bottom button. The items come
// from setDataList, before or after build.
package com.wevey.selector.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class NormalSelectionDialog {

    private final Builder b;
    private final Dialog dialog;
    private final LinearLayout items;

    private NormalSelectionDialog(Builder b) {
        this.b = b;
        Context context = b.context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        LinearLayout root = DialogFrame.column(context);
        if (b.titleVisible) {
            android.widget.TextView title = DialogFrame.text(context, b.titleText, b.titleTextSize, Color.BLACK);
            if (b.titleHeight > 0) {
                title.setMinHeight(DialogFrame.dp(context, b.titleHeight));
            }
            root.addView(title);
        }
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        root.addView(items);
        Button cancel = DialogFrame.button(context, b.cancelButtonText, b.itemTextSize, Color.WHITE,
                b.cancelListener);
        root.addView(cancel);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(b.canceledOnTouchOutside);
        DialogFrame.size(dialog, b.itemWidth, 0, 0);
    }

    public void setDataList(ArrayList<String> dataList) {
        Context context = b.context;
        items.removeAllViews();
        for (int i = 0; i < dataList.size(); i++) {
            final int position = i;
            Button item = DialogFrame.button(context, dataList.get(i), b.itemTextSize,
                    DialogFrame.color(context, b.itemTextColor, Color.BLACK), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (b.onItemListener != null) {
                                b.onItemListener.onItemClick((Button) v, position);
                            }
                        }
                    });
            item.setBackgroundColor(DialogFrame.LIGHT_BUTTON_COLOR);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    b.itemHeight > 0 ? DialogFrame.dp(context, b.itemHeight) : LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = DialogFrame.dp(context, 2);
            items.addView(item, lp);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private boolean titleVisible = true;
        private String titleText = "";
        private int titleHeight;
        private int titleTextSize;
        private int itemHeight;
        private float itemWidth;
        private int itemTextSize;
        private int itemTextColor;
        private DialogOnItemClickListener onItemListener;
        private boolean canceledOnTouchOutside = true;
        private String cancelButtonText = "";
        private View.OnClickListener cancelListener;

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

        public Builder setTitleHeight(int dp) {
            this.titleHeight = dp;
            return this;
        }

        public Builder setTitleTextSize(int sp) {
            this.titleTextSize = sp;
            return this;
        }

        public Builder setItemHeight(int dp) {
            this.itemHeight = dp;
            return this;
        }

        public Builder setItemWidth(float fraction) {
            this.itemWidth = fraction;
            return this;
        }

        public Builder setItemTextSize(int sp) {
            this.itemTextSize = sp;
            return this;
        }

        public Builder setItemTextColor(int colorRes) {
            this.itemTextColor = colorRes;
            return this;
        }

        public Builder setOnItemListener(DialogOnItemClickListener listener) {
            this.onItemListener = listener;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setCancelButtonText(String text) {
            this.cancelButtonText = text;
            return this;
        }

        public Builder setCancelButtonListenrer(View.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public NormalSelectionDialog build() {
            return new NormalSelectionDialog(this);
        }
    }
}
