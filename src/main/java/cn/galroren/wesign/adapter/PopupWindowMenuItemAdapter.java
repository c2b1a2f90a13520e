package cn.galroren.wesign.adapter;

import android.content.Context;

import cn.galroren.wesign.R;

import java.util.List;

/**
 * The rows of the menu pop-up: a title and, on the chosen row, a check icon. Drawn as the
 * file-category pop-up's rows are, from the menu row layout.
 */
public class PopupWindowMenuItemAdapter extends PopupWindowFileSortItemAdapter {

    public PopupWindowMenuItemAdapter(Context context, List<ItemData> dataList) {
        super(context, dataList, R.layout.listview_popup_menu_item);
    }

    /** One row: a title and a drawable id (0 for none). */
    public static final class ItemData extends PopupWindowFileSortItemAdapter.ItemData {
        public ItemData(String title, int iconId) {
            super(iconId, title);
        }
    }
}
