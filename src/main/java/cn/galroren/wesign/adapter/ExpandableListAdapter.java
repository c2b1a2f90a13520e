/*
 * Shows the import tab's files grouped by type. Each group is the file list mapped to a header
 * string, and groups follow the order of listDataHeader. Group rows show the header and the file
 * count. File rows are drawn by ImportFileAdapter.bindFileRow, so they look like the browser's
 * rows. The constructor keeps both collections by reference, so later changes to them appear once
 * the list redraws.
 */
package cn.galroren.wesign.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.galroren.wesign.R;
import cn.galroren.wesign.bean.AddFileItemBean;

import java.util.HashMap;
import java.util.List;

/**
 * The import tab's classified files: one group a file type, with the files found of that type.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Group order; every header here must also be a key of listDataChild.
     */
    private final List<String> listDataHeader;
    /** The files of each group, keyed by the group's header. */
    private final HashMap<String, List<AddFileItemBean>> listDataChild;

    public ExpandableListAdapter(Context context, List<String> listDataHeader,
                                 HashMap<String, List<AddFileItemBean>> listDataChild) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Needs a list for the header: if the map has none, getGroup returns null and size()
        // throws.
        return getGroup(groupPosition).size();
    }

    @Override
    public List<AddFileItemBean> getGroup(int groupPosition) {
        // Looks the list up by its header, e.g. headers ["PDF", "Word"] and position 1 give
        // listDataChild.get("Word").
        return listDataChild.get(listDataHeader.get(groupPosition));
    }

    @Override
    public AddFileItemBean getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The position is the id, so ids shift when headers are inserted or removed, which
        // hasStableIds false declares.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups (each group's first child is 0), which is allowed because
        // ids are not stable.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses the recycled row; otherwise inflates one. The title is the header and the info is
        // the file count, e.g. a group of 3 files shows "3".
        if (convertView == null) convertView = inflater.inflate(R.layout.listview_expandable_group_item, null);
        ((TextView) convertView.findViewById(R.id.tvTitle)).setText(listDataHeader.get(groupPosition));
        ((TextView) convertView.findViewById(R.id.tvInfo)).setText(String.valueOf(getChildrenCount(groupPosition)));
        return convertView;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        // Uses the browser's row layout so bindFileRow finds the ivType, tvName, tvInfo and tvSize
        // views it sets.
        if (convertView == null) convertView = inflater.inflate(R.layout.listview_search_localfile_item, null);
        ImportFileAdapter.bindFileRow(context, convertView, getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every file row can be clicked, so the list's child-click listener receives it.
        return true;
    }
}
