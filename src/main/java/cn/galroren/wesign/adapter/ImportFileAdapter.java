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
import cn.galroren.wesign.bean.AddFileItemBean;
import cn.galroren.wesign.util.FileUtil;

import java.io.File;
import java.util.List;

/**
 * The import tab's file browser: row 0, which has no file, goes up a folder; the other rows are
 * the folders and files of the current folder.
 */
public class ImportFileAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private final List<AddFileItemBean> dataList;

    public ImportFileAdapter(Context context, List<AddFileItemBean> dataList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.dataList = dataList;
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
        if (convertView == null) convertView = inflater.inflate(R.layout.listview_search_localfile_item, null);
        bindFileRow(context, convertView, dataList.get(position));
        return convertView;
    }

    /** Shows a file's icon, name, date and size in a row; an item without a file is the way up. */
    static void bindFileRow(Context context, View row, AddFileItemBean item) {
        File file = item.getFile();
        ((ImageView) row.findViewById(R.id.ivType)).setImageResource(item.getIconId());
        TextView tvName = (TextView) row.findViewById(R.id.tvName);
        TextView tvInfo = (TextView) row.findViewById(R.id.tvInfo);
        TextView tvSize = (TextView) row.findViewById(R.id.tvSize);
        if (file == null) {
            tvName.setText("..");
            tvInfo.setText("");
            tvSize.setText("");
            return;
        }
        tvName.setText(file.getName());
        tvName.setSelected(true);
        tvInfo.setText(FileUtil.getFileLastModifiedDayTime(file, context));
        tvSize.setText(file.isDirectory() ? "" : FileUtil.getFormatFileSize(file));
    }
}
