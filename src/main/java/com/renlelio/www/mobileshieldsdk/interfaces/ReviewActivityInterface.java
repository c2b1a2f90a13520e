package com.renlelio.www.mobileshieldsdk.interfaces;

import android.content.Context;

/**
 * Callback of the review dialog, given the dialog and whether the user confirmed it.
 */
public interface ReviewActivityInterface {

    void reviewActivityCallBack(Context context, boolean confirmed);
}
