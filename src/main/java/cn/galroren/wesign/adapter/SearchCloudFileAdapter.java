/*
 * Shows search results where each item pairs a drawable id and a type with an envelope entity from
 * the envelope list response. Each row shows the envelope's title, or a fixed placeholder when the
 * title is null, its creation time formatted by StringUtil.getCompleteTime, and the number of
 * documents in the envelope. Views are cached in the row's tag, and updateListView swaps in a new
 * result list and redraws.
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

import cn.galroren.restful.bean.response.EnvelopeListEntity;
import cn.galroren.wesign.R;
import cn.galroren.wesign.util.StringUtil;

import java.io.File;
import java.util.List;

public class SearchCloudFileAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;

    private List<SearchFileItemData> dataList;

    /**
     * The list is kept by reference; updateListView replaces it.
     */
    public SearchCloudFileAdapter(Context context, List<SearchFileItemData> dataList){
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
        TextView tvName, tvInfo, tvWarn;
        // A new row is inflated without a parent and its views cached in the tag; a recycled row
        // takes them back from the tag.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.listview_search_cloudfile_item, null);
            ivType = (ImageView) convertView.findViewById(R.id.ivType);
            tvName = (TextView) convertView.findViewById(R.id.tvName);
            tvInfo = (TextView) convertView.findViewById(R.id.tvInfo);
            tvWarn = (TextView) convertView.findViewById(R.id.tvWarn);

            FileItem cache = new FileItem();
            cache.ivType = ivType;
            cache.tvName = tvName;
            cache.tvInfo = tvInfo;
            cache.tvWarn = tvWarn;
            convertView.setTag(cache);
        }
        else{
            FileItem cache = (FileItem) convertView.getTag();
            ivType = cache.ivType;
            tvName = cache.tvName;
            tvInfo = cache.tvInfo;
            tvWarn = cache.tvWarn;
        }
        setSearchFileItemData(position, ivType, tvName, tvInfo, tvWarn);
        return convertView;
    }

    /**
     * Nothing is written when the item's entity is null, so such a row keeps whatever its views
     * already hold.
     */
    private void setSearchFileItemData(int position, ImageView ivType, TextView tvName, TextView tvInfo, TextView tvWarn){
        SearchFileItemData itemData = dataList.get(position);

        EnvelopeListEntity.ResultDataEntity.EnvelopesEntity entity = itemData.getEnvelopesEntity();

        if(entity!=null){
            if(ivType != null) {
                ivType.setImageResource(itemData.getIconId());
            }

            if(tvName != null){
                // getBasicInfo is called without a null check, so each entity that reaches here
                // must carry basic info.
                if(entity.getBasicInfo().getTitle() == null){
                    // Falls back to a fixed placeholder title when the envelope has none.
                    tvName.setText("无主题");
                }else{
                    tvName.setText(entity.getBasicInfo().getTitle());
                }
                // Selecting the TextView lets a marquee ellipsize, if the layout sets one, scroll
                // a long title.
                tvName.setSelected(true);
            }
             // 创建时间
            if(tvInfo != null) {
                // The creation time arrives as a long and is turned into display text by
                // StringUtil.getCompleteTime.
                long date = entity.getBasicInfo().getCreatedDatetime();
                tvInfo.setText(StringUtil.getCompleteTime(date));
            }
             // 获取当前合同组中的合同份数
            if(tvWarn != null)
                    tvWarn.setText(entity.getDocuments() != null ? String.valueOf(entity.getDocuments().size()) : "");
        }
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
         * The response entity whose basic info and documents fill the row.
         */
        private EnvelopeListEntity.ResultDataEntity.EnvelopesEntity envelopesEntity;


        public SearchFileItemData() { }
        public SearchFileItemData(int iconId, int type, EnvelopeListEntity.ResultDataEntity.EnvelopesEntity envelopesEntity) {
            this.iconId = iconId;
            this.type = type;
            this.envelopesEntity = envelopesEntity;
        }

        public int getIconId() {return iconId;}
        public void setIconId(int iconId) {
            this.iconId = iconId;
        }
        public int getType() {
            return type;
        }
        public void setType(int type) {
            this.type = type;
        }

        public EnvelopeListEntity.ResultDataEntity.EnvelopesEntity getEnvelopesEntity() {return envelopesEntity;}

        public void setEnvelopesEntity(EnvelopeListEntity.ResultDataEntity.EnvelopesEntity envelopesEntity) {
            this.envelopesEntity = envelopesEntity;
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
        public TextView tvWarn;
    }


}
