// Replacement for the Weavey selector-dialog library (com.wevey.selector.dialog), which no
// registry serves: the two-button listener of NormalAlertDialog.
package com.wevey.selector.dialog;

import android.view.View;

public interface DialogOnClickListener {

    void clickLeftButton(View view);

    void clickRightButton(View view);
}
