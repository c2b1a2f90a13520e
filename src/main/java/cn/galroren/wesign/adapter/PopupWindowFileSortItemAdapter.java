/*
 * Builds pop-up rows from a list of ItemData, each row inflated from one layout id and given the
 * item's icon and title. The public constructor uses the file-category row layout. The protected
 * one lets a subclass pass its own layout and its own ItemData subclass. Rows are looked up by
 * position, and the row object is the ItemData itself.
 */
package cn.galroren.wesign.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galroren.wesign.R;

import java.util.List;

/**
 * The rows of the file-category pop-up: an icon and a title each.
 */
public class PopupWindowFileSortItemAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * The wildcard lets a list of a subclass's ItemData be passed; items are only read here.
     */
    private final List<? extends ItemData> dataList;
    private final int layoutId;

    public PopupWindowFileSortItemAdapter(Context context, List<ItemData> dataList) {
        this(context, dataList, R.layout.listview_popup_item);
    }

    /** The rows of another pop-up, drawn from the given row layout (with ivIcon and tvTitle). */
    protected PopupWindowFileSortItemAdapter(Context context, List<? extends ItemData> dataList, int layoutId) {
        this.inflater = LayoutInflater.from(context);
        this.dataList = dataList;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled row. Whatever layout id is given must hold
        // ivIcon and tvTitle, or the lookups below return null.
        if (convertView == null) convertView = inflater.inflate(layoutId, null);
        ItemData data = dataList.get(position);
        ((ImageView) convertView.findViewById(R.id.ivIcon)).setImageResource(data.getIconId());
        ((TextView) convertView.findViewById(R.id.tvTitle)).setText(data.getTitle());
        return convertView;
    }

    /** One row: a drawable id (0 for none) and a title. */
    public static class ItemData {
        /**
         * Not final, so setIconId can move an icon such as a check mark between rows. The change
         * shows only when getView runs again for that row.
         */
        private int iconId;
        private final String title;

        public ItemData(int iconId, String title) {
            this.iconId = iconId;
            this.title = title;
        }

        public int getIconId() {
            return iconId;
        }

        public void setIconId(int iconId) {
            this.iconId = iconId;
        }

        public String getTitle() {
            return title;
        }
    }
}
