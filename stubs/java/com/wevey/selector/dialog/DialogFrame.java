// Replacement for the Weavey selector-dialog library (com.wevey.selector.dialog), which no
// registry serves: what its three dialogs share (window size, colours, text views).
package com.wevey.selector.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

final class DialogFrame {

    /** Buttons sit on this dark blue, so white button text stays readable. */
    static final int BUTTON_COLOR = Color.rgb(0x1e, 0x5a, 0xa8);

    /** Buttons whose text the caller colours (blue, red) sit on this light grey-blue instead. */
    static final int LIGHT_BUTTON_COLOR = Color.rgb(0xee, 0xf2, 0xf8);

    private DialogFrame() {
    }

    /** A colour given as a resource id; 0 keeps the fallback. */
    static int color(Context context, int colorRes, int fallback) {
        return colorRes == 0 ? fallback : context.getResources().getColor(colorRes, null);
    }

    /** Sizes the window to fractions of the screen; 0 leaves that side to wrap its content. */
    static void size(Dialog dialog, float width, float height, float minHeight) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        DisplayMetrics metrics = dialog.getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width > 0 ? (int) (metrics.widthPixels * width) : WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = height > 0 ? (int) (metrics.heightPixels * height) : WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        if (minHeight > 0) {
            window.getDecorView().setMinimumHeight((int) (metrics.heightPixels * minHeight));
        }
    }

    static LinearLayout column(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        int pad = dp(context, 12);
        layout.setPadding(pad, pad, pad, pad);
        return layout;
    }

    static TextView text(Context context, String text, int sizeSp, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        if (sizeSp > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        }
        view.setTextColor(color);
        int pad = dp(context, 8);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    static Button button(Context context, String text, int sizeSp, int textColor,
            View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        if (sizeSp > 0) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        }
        button.setTextColor(textColor);
        button.setBackgroundColor(BUTTON_COLOR);
        button.setOnClickListener(listener);
        return button;
    }

    static LinearLayout.LayoutParams weighted(Context context) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        int margin = dp(context, 4);
        lp.setMargins(margin, margin, margin, margin);
        return lp;
    }

    static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
