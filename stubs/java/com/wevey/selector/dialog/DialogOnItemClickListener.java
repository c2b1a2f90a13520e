// Replacement for the Weavey selector-dialog library (com.wevey.selector.dialog), which no
// registry serves: the item listener of NormalSelectionDialog.
package com.wevey.selector.dialog;

import android.widget.Button;

public interface DialogOnItemClickListener {

    void onItemClick(Button button, int position);
}
