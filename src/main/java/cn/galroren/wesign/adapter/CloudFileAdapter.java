/*
 * Backs a ListView with the ImportFileItemData list passed in, keeping that same list object, so
 * changes to it appear after notifyDataSetChanged. getView fills each row from the item's icon id
 * and from its envelope's basicInfo and documents. The icon id is set on the item before it
 * reaches the adapter.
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

import java.io.Serializable;
import java.util.List;

/**
 * Lists the cloud envelopes. Each row shows the status icon, the title, the creation time and the
 * document count.
 */
public class CloudFileAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<ImportFileItemData> dataList;

    public CloudFileAdapter(Context context, List<ImportFileItemData> dataList) {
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
        // Rows have no stable id, so the position serves as one.
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and its views are looked up again on each call;
        // inflating with a null parent drops the root's layout params.
        if (convertView == null) convertView = inflater.inflate(R.layout.listview_search_cloudfile_item, null);
        ImportFileItemData itemData = dataList.get(position);
        EnvelopeListEntity.ResultDataEntity.EnvelopesEntity entity = itemData.getEnvelopesEntity();
        ((ImageView) convertView.findViewById(R.id.ivType)).setImageResource(itemData.getIconId());
        TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
        TextView tvInfo = (TextView) convertView.findViewById(R.id.tvInfo);
        TextView tvWarn = (TextView) convertView.findViewById(R.id.tvWarn);
        // An item without an envelope sets only the icon; the three texts are not touched.
        if (entity != null) {
            String title = entity.getBasicInfo().getTitle();
            // An envelope without a title shows the same no-subject text as the search list.
            tvName.setText(title == null ? "无主题" : title);
            // A TextView that ellipsizes as a marquee only scrolls while selected, so this lets a
            // long title scroll if the layout asks for it.
            tvName.setSelected(true);
            tvInfo.setText(StringUtil.getCompleteTime(entity.getBasicInfo().getCreatedDatetime()));
            // The document count; an envelope whose documents list is null shows an empty text
            // rather than 0.
            tvWarn.setText(entity.getDocuments() == null ? "" : String.valueOf(entity.getDocuments().size()));
        }
        return convertView;
    }

    /**
     * One envelope of the list. Serializable, because the whole list goes to the search screen in
     * an intent.
     */
    public static final class ImportFileItemData implements Serializable {
        /** A drawable id chosen from the envelope's status. */
        private int iconId;
        private int type;
        private EnvelopeListEntity.ResultDataEntity.EnvelopesEntity envelopesEntity;

        public int getIconId() {
            return iconId;
        }

        public void setIconId(int iconId) {
            this.iconId = iconId;
        }

        public int getType() {
            return type;
        }

        public EnvelopeListEntity.ResultDataEntity.EnvelopesEntity getEnvelopesEntity() {
            return envelopesEntity;
        }

        public void setEnvelopesEntity(EnvelopeListEntity.ResultDataEntity.EnvelopesEntity envelopesEntity) {
            this.envelopesEntity = envelopesEntity;
        }
    }
}
