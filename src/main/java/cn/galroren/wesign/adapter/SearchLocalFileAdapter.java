/*
 * Shows local search results where each item pairs a drawable id and a type with a File, and each
 * row shows the file's name, last-modified text and formatted size from FileUtil. Unlike the local
 * file list adapter it neither sorts nor tracks selection: items appear in the order given, and
 * updateListView swaps in a new list and redraws. Views are cached in the row's tag so recycled
 * rows skip the lookups.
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
import cn.galroren.wesign.util.FileUtil;

import java.io.File;
import java.util.List;

public class SearchLocalFileAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;

    private List<SearchFileItemData> dataList;

    /**
     * The list is kept by reference; updateListView replaces it.
     */
    public SearchLocalFileAdapter(Context context, List<SearchFileItemData> dataList){
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = dataList;
        this.context = context;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView ivType;
        TextView tvName, tvInfo, tvSize;
        // A new row is inflated without a parent and its views cached in the tag; a recycled row
        // takes them back from the tag.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.listview_search_localfile_item, null);
            ivType = (ImageView) convertView.findViewById(R.id.ivType);
            tvName = (TextView) convertView.findViewById(R.id.tvName);
            tvInfo = (TextView) convertView.findViewById(R.id.tvInfo);
            tvSize = (TextView) convertView.findViewById(R.id.tvSize);

            FileItem cache = new FileItem();
            cache.ivType = ivType;
            cache.tvName = tvName;
            cache.tvInfo = tvInfo;
            cache.tvSize = tvSize;
            convertView.setTag(cache);
        }
        else{
            FileItem cache = (FileItem) convertView.getTag();
            ivType = cache.ivType;
            tvName = cache.tvName;
            tvInfo = cache.tvInfo;
            tvSize = cache.tvSize;
        }

        // A null item or an item without a file leaves the row unwritten, the icon included, so it
        // keeps what a recycled view already shows.
        SearchFileItemData itemData = dataList.get(position);
        if(itemData != null){
            File file = itemData.getFile();
            if(file != null) {
                if (ivType != null) ivType.setImageResource(itemData.getIconId());
                if (tvName != null) {
                    tvName.setText(file.getName());
                    // Selecting the TextView lets a marquee ellipsize, if the layout sets one,
                    // scroll a long name.
                    tvName.setSelected(true);
                }
                // Last-modified text and size both come from FileUtil, reading the file each time
                // the row is bound.
                if (tvInfo != null) tvInfo.setText(FileUtil.getFileLastModifiedDayTime(file, context));
                if (tvSize != null) tvSize.setText(FileUtil.getFormatFileSize(file));
            }
        }
        return convertView;
    }

    /**
     * 数据源更改刷新适配器
     */
    public void updateListView(List<SearchFileItemData> newDataList) {
        // Swaps in the new list by reference and redraws; the old list is no longer read.
        dataList = newDataList;
        notifyDataSetChanged();
    }


    /**
     * 搜索包含的文件数据类
     */
    public static final class SearchFileItemData{

        private int iconId;
        private int type;
        /**
         * The file whose name, date and size fill the row.
         */
        private File file;

        public SearchFileItemData() { }
        public SearchFileItemData(int iconId, int type, File file) {
            this.iconId = iconId;
            this.type = type;
            this.file = file;
        }

        public int getIconId() {
            return iconId;
        }
        public void setIconId(int iconId) {
            this.iconId = iconId;
        }
        public int getType() {
            return type;
        }
        public void setType(int type) {
            this.type = type;
        }
        public File getFile() {
            return file;
        }
        public void setFile(File file) {
            this.file = file;
        }
    }

    /**
     * 文件列表控件缓存类
     */
    private final class FileItem{
        /**
         * Views found once per inflated row and stored as its tag.
         */
        public ImageView ivType;
        public TextView tvName;
        public TextView tvInfo;
        public TextView tvSize;
    }


}
