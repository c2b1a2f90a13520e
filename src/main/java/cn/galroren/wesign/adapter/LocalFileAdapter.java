/*
 * Shows a list of files, where each FileItemData pairs a drawable id and a type with a File, and
 * getView fills each row with the file's name, last-modified text and formatted size. The list
 * passed in is sorted in place by the current sort key when the adapter is built and again on
 * every notifyDataSetChanged, so setSort, setCheck and setCheckAll each re-sort before the list
 * redraws. In batch mode every row shows a check image and a click toggles that row's entry in a
 * SparseArray keyed by position, then reports the change to an optional OnFileItemClickListener.
 * Outside batch mode rows lose their click handler.
 */
package cn.galroren.wesign.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galroren.wesign.R;
import cn.galroren.wesign.util.FileUtil;

import java.io.File;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 本地文件列表适配器
 */
public class LocalFileAdapter extends BaseAdapter {
    /**
     * 控件缓存类
     */
    private final class FileItem{
        /**
         * Views found once when a row is inflated and stored as the row's tag, so a recycled row
         * reuses them instead of calling findViewById again.
         */
        public ImageView ivCheck;
        public ImageView ivType;
        public TextView tvName;
        public TextView tvInfo;
        public TextView tvSize;
        public View vInto;
    }


    private LayoutInflater inflater;
    private Context context;

    /**
     * The caller's list, kept by reference and reordered in place by dataSort; the positions used
     * as checkMap keys refer to this sorted order.
     */
    private List<FileItemData> dataList;
    /**
     * Holds one of the SortType constants; any other value hits the default case in dataSort and
     * leaves the list in its current order.
     */
    private int sort = SortType.SORT_BY_NAME;

    private OnFileItemClickListener onFileItemClickListener;

    /* 批处理标识，是否为批处理显示方式 */
    private boolean isBatch = false;

    /* 批处理选中标识Map */
    private SparseArray<Boolean> checkMap;

    /**
     * Sorts by name before the first row is drawn; checkMap starts empty, so no row is checked.
     */
    @SuppressLint("UseSparseArrays")
    public LocalFileAdapter(Context context, List<FileItemData> dataList){
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.dataList = dataList;
        dataSort(sort);
        checkMap = new SparseArray<>();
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

    /**
     * 获取当前是否为批处理状态显示
     * @return boolean
     */
    public boolean isBatch() {
        return isBatch;
    }

    /**
     * 设置批处理状态显示
     * @param isBatch
     */
    public void setBatch(boolean isBatch) {
        this.isBatch = isBatch;
    }

    /**
     * 获取当前排序类型
     * @return int
     */
    public int getSort() {
        return sort;
    }

    /**
     * 设置排序类型
     * @param sort
     */
    public void setSort(int sort) {
        this.sort = sort;
        // The sort itself happens inside notifyDataSetChanged, so storing the new key first is
        // what makes the redraw use it.
        this.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Sorting before super means the list view reads rows in the new order; every caller,
        // including setCheck, pays for a full sort.
        dataSort(sort);
        super.notifyDataSetChanged();
    }

    /**
     * 获取批处理选中标识Map
     * @return SparseArray
     */
    public SparseArray<Boolean> getCheckMap(){
        // Returns null outside batch mode, so callers must check for it; in batch mode the live
        // map is returned, not a copy.
        return !isBatch ? null : checkMap;
    }

    /**
     * 设置全选
     * @param isCheck
     */
    public void setCheckAll(boolean isCheck){
        // Clearing first means "uncheck all" leaves an empty map, while "check all" puts true for
        // each index, e.g. three items give keys 0, 1 and 2.
        checkMap.clear();
        if(isCheck){
            for(int i=0; i < dataList.size(); i++){
                checkMap.put(i, isCheck);
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * 设置单选
     * @param position
     * @param isCheck
     */
    public void setCheck(int position, boolean isCheck){
        // Unchecking here stores false instead of removing the key, unlike a row click; setData
        // draws false and a missing key the same way.
        checkMap.put(position, isCheck);
        this.notifyDataSetChanged();
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView ivCheck, ivType;
        TextView tvName, tvInfo, tvSize;
        View vInto;
        // A new row is inflated without a parent and its views cached in the tag; a recycled row
        // takes them back from the tag.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.listview_localfile_item, null);
            ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
            ivType = (ImageView) convertView.findViewById(R.id.ivType);
            tvName = (TextView) convertView.findViewById(R.id.tvName);
            tvInfo = (TextView) convertView.findViewById(R.id.tvInfo);
            tvSize = (TextView) convertView.findViewById(R.id.tvSize);
            vInto = convertView.findViewById(R.id.vInto);

            FileItem cache = new FileItem();
            cache.ivCheck = ivCheck;
            cache.ivType = ivType;
            cache.tvName = tvName;
            cache.tvInfo = tvInfo;
            cache.tvSize = tvSize;
            cache.vInto = vInto;
            convertView.setTag(cache);
        }
        else{
            FileItem cache = (FileItem) convertView.getTag();
            ivCheck = cache.ivCheck;
            ivType = cache.ivType;
            tvName = cache.tvName;
            tvInfo = cache.tvInfo;
            tvSize = cache.tvSize;
            vInto = cache.vInto;
        }
        setData(position, convertView, ivCheck, ivType, tvName, tvInfo, tvSize, vInto);
        return convertView;
    }

    /**
     *  获取点击事件监听器
     * @return OnFileItemClickListener
     */
    public OnFileItemClickListener getOnFileItemClickListener() {
        return onFileItemClickListener;
    }

    /**
     * 设置点击事件监听器
     * @param onFileItemClickListener
     */
    public void setOnFileItemClickListener(OnFileItemClickListener onFileItemClickListener) {
        this.onFileItemClickListener = onFileItemClickListener;
    }

    /**
     * 设置Item的显示数据
     * @param position
     * @param convertView
     * @param ivCheck
     * @param ivType
     * @param tvName
     * @param tvInfo
     * @param tvSize
     * @param vInto
     */
    private void setData(final int position, final View convertView, final ImageView ivCheck, ImageView ivType, TextView tvName, TextView tvInfo, TextView tvSize, View vInto){
        FileItemData itemData = dataList.get(position);
        final File file = itemData.getFile();

        if(ivCheck != null){
            if(isBatch){
                ivCheck.setVisibility(View.VISIBLE);
                // A missing key and false both draw the unchecked image.
                Boolean bCheck = checkMap.get(position);
                if(bCheck == null || !bCheck){
                    ivCheck.setImageResource(R.drawable.file_unchecked);
                }
                else{
                    ivCheck.setImageResource(R.drawable.file_checked);
                }
                convertView.setClickable(true);
                // The listener captures this bind's position and check image; it is replaced on
                // each bind, so a recycled row never toggles the position it showed before.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Boolean bCheck = checkMap.get(position);
                        if(bCheck == null || !bCheck){
                            bCheck = true;
                            ivCheck.setImageResource(R.drawable.file_checked);
                            // Checking stores true, while unchecking removes the key, so after
                            // clicks the map holds only checked positions.
                            checkMap.put(position, bCheck);
                        }
                        else{
                            bCheck = false;
                            ivCheck.setImageResource(R.drawable.file_unchecked);
                            checkMap.remove(position);
                        }

                        // The listener hears of the change only after the map and the image are
                        // updated, and only for row clicks, never for setCheck or setCheckAll.
                        if(onFileItemClickListener != null){
                            if(bCheck)
                                onFileItemClickListener.onFileItemCheckClick(v, position);
                            else
                                onFileItemClickListener.onFileItemCancleClick(v, position);
                        }
                    }
                });
            }
            else{
                ivCheck.setVisibility(View.GONE);
                // Clearing the handler keeps a row recycled from batch mode from still toggling
                // selection.
                convertView.setOnClickListener(null);
                convertView.setClickable(false);
            }
        }

        // The icon is set for every row, but the text fields and vInto are written only when the
        // item has a file.
        if(ivType != null) ivType.setImageResource(itemData.getIconId());
        if(file != null){
            if(tvName != null){
                tvName.setText(file.getName());
                // Selecting the TextView lets a marquee ellipsize, if the layout sets one, scroll
                // a long name.
                tvName.setSelected(true);
            }
            if(tvInfo != null) tvInfo.setText(FileUtil.getFileLastModifiedDayTime(file, context));
            if(tvSize != null) tvSize.setText(FileUtil.getFormatFileSize(file));
            if(vInto != null) {
                // vInto is hidden in batch mode and shown otherwise.
                if(isBatch) vInto.setVisibility(View.GONE);
                else vInto.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 排序
     * @param sort
     */
    private void dataSort(int sort){
        switch (sort){
            case SortType.SORT_BY_NAME:
                Collections.sort(dataList, new NameComparator());
                break;
            case SortType.SORT_BY_SIZE:
                Collections.sort(dataList, new SizeComparator());
                break;
            case SortType.SORT_BY_MODIFY:
                Collections.sort(dataList, new ModifyComparator());
                break;
            default:
                break;
        }
    }



    /**
     * 按名称排序比较器类
     */
    private class NameComparator implements Comparator<FileItemData> {
        /**
         * Compares names by the collation rules of the Chinese locale instead of by raw char
         * values.
         */
        Comparator<Object> cmp=Collator.getInstance(Locale.CHINA);
        @Override
        public int compare(FileItemData o1, FileItemData o2) {
            int iRet = 0;
            File o1file = o1.getFile(),
                    o2file = o2.getFile();
            // When either file or either name is null the pair compares as equal, so the sort
            // keeps their relative order.
            if(o1file != null && o2file != null){
                String o1name = o1file.getName(),
                        o2name = o2file.getName();
                if(o1name != null && o2name != null){
                    iRet = cmp.compare(o1name, o2name);
                }
            }
            return iRet;
        }
    }
    /**
     * 按修改时间排序比较器类
     */
    private class ModifyComparator implements Comparator<FileItemData> {
        @Override
        public int compare(FileItemData o1, FileItemData o2) {
            // Null files compare as equal to anything.
            int iRet = 0;
            File o1file = o1.getFile(),
                    o2file = o2.getFile();
            if(o1file != null && o2file != null){
                long o1time = o1file.lastModified(),
                        o2time = o2file.lastModified();
                // Newest first. File.lastModified returns 0 for a missing or unreadable file, so
                // such files sort last.
                iRet = Long.compare(o2time, o1time);
            }
            return iRet;
        }
    }
    /**
     * 按文件大小排序比较器类
     */
    private class SizeComparator implements Comparator<FileItemData> {
        @Override
        public int compare(FileItemData o1, FileItemData o2) {
            int iRet = 0;
            File o1file = o1.getFile(),
                    o2file = o2.getFile();
            if(o1file != null && o2file != null){
                // o1time and o2time hold the sizes reported by FileUtil.getFileSizes, not times.
                long o1time = FileUtil.getFileSizes(o1file),
                        o2time = FileUtil.getFileSizes(o2file);
                // Largest first. A size of 0 sorts last.
                iRet = Long.compare(o2time, o1time);
            }
            return iRet;
        }
    }
    /**
     * 排序类型静态常量类
     */
    public static final class SortType {
        /**
         * Values passed to setSort; SORT_BY_NAME is the starting key.
         */
        public static final int SORT_BY_NAME = 0;
        public static final int SORT_BY_SIZE = 1;
        public static final int SORT_BY_MODIFY = 2;
    }

    /**
     * 文件列表Item数据类
     */
    public static final class FileItemData{
        /**
         * iconId is the drawable resource shown in the row's type image.
         */
        private int iconId;
        private int type;
        private File file;

        public FileItemData() { }
        public FileItemData(int iconId, int type, File file) {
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
     * 文件列表Item点击事件接口
     */
    public interface OnFileItemClickListener{
        /**
         * onFileItemCheckClick fires after a batch-mode row becomes checked and
         * onFileItemCancleClick after it is unchecked; both get the clicked row and its position.
         */
        void onFileItemCheckClick(View item, int position);
        void onFileItemCancleClick(View item, int position);
    }
}
