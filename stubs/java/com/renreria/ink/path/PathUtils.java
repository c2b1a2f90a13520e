// Stand-in for the ink kit's PathUtils (the kit is not served by any registry): the phase of a
// path from pointer input.
package com.renreria.ink.path;

import android.view.MotionEvent;

public class PathUtils {

    public enum Phase {
        BEGIN, MOVE, END
    }

    /** Down begins a path, up and cancel end it, anything else moves it on. */
    public static Phase getPhaseFromMotionEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return Phase.BEGIN;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return Phase.END;
            default:
                return Phase.MOVE;
        }
    }
}
