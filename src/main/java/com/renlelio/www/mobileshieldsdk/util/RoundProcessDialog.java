package com.renlelio.www.mobileshieldsdk.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A round progress dialog for an SDK screen that waits.
 */
public class RoundProcessDialog extends Dialog {

    public RoundProcessDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }
}
