/*
 * Checks that FileSortPopupWindow, while it is shown, rebuilds its list from the current menu
 * items. Tapping a row must pass that row's position to the listener and close the popup. A plain
 * activity gives the anchor view, and the looper is idled after the popup is shown and after the
 * items change so that the list can catch up.
 */
package cn.galroren.wesign.ui.popupwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.galroren.wesign.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileSortPopupWindowTest {

    @Test
    public void shownMenuFollowsItsItemsAndReportsTheRowTapped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        List<Integer> chosen = new ArrayList<>();
        FileSortPopupWindow popup = new FileSortPopupWindow(activity);
        // The listener receives the tapped row's position, which is collected here.
        popup.setOnFileSortPopupWindowListener(chosen::add);
        popup.addMenuItem(R.string.alert_dialog_button_ok, R.drawable.icon_pdf);
        popup.showPopWindow(anchor);
        ShadowLooper.idleMainLooper();

        // the local tab replaces the items of a shown menu
        popup.removeAllChooseItem();
        popup.addMenuItem(R.string.alert_dialog_button_cancel, 0);
        popup.addMenuItem(R.string.network_error, R.drawable.icon_pdf);
        // The looper is idled so the shown list rebuilds from the new items.
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.lvOperate);
        // Two rows means the first OK item is gone and both new items are present, even the one
        // with icon 0.
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(1);
        assertEquals(activity.getString(R.string.network_error),
                ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());

        // This taps position 1 with id 1, the network_error row.
        list.performItemClick(row, 1, 1);
        // Only position 1 is reported, and the tap dismisses the popup.
        assertEquals(List.of(1), chosen);
        assertFalse(popup.isShowing());
    }
}
