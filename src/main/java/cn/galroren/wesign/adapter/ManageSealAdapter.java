/*
 * Shows image paths in a grid of square cells, each a third of the screen wide, plus one extra
 * cell after the last path that shows the add drawable; images are loaded with Glide. A cell at
 * defaultPos shows the default badge, and each position listed in posNum shows the selection mask
 * and check mark. setData must supply the path list before the grid asks for its count, and
 * setters do not redraw, so callers follow them with notifyDataSetChanged. isDefault and
 * selectCount are only stored and returned.
 */
package cn.galroren.wesign.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.galroren.wesign.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ManageSealAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> pathLists;

    /**
     * Worked out once from the display width, e.g. 1080 pixels gives 360-pixel cells.
     */
    private int screenW; // 屏幕宽度的三分之一
    /**
     * -1 means no cell shows the default badge.
     */
    private int defaultPos = -1;
    private int selectCount = 0;
    private boolean isDefault = false;
    private List<Integer> posNum = new ArrayList<>();



    public ManageSealAdapter(Context context) {
        this.context = context;
        screenW=context.getResources().getDisplayMetrics().widthPixels / 3;
    }


    @Override
    public int getCount() {
        // One more than the number of paths: the last position is the add cell.
        return pathLists.size()+1;
    }

    @Override
    public Object getItem(int i) {
        return pathLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            // A new cell is inflated and its views cached in the tag; a recycled cell takes them
            // back from the tag.
            view = View.inflate(context, R.layout.gridview_managesign_item, null);
            viewHolder = new ViewHolder();
            viewHolder.imgMain = (ImageView) view.findViewById(R.id.image_item);
            viewHolder.imaSelect = (ImageView) view.findViewById(R.id.image_Selected);
            viewHolder.imgDefault = (ImageView) view.findViewById(R.id.image_Default);
            viewHolder.imgSelectMask = (ImageView) view.findViewById(R.id.image_Mask_Selected);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        //显示图片的配置
        viewHolder.imgMain.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Layout params are set on every bind, so the image and its mask stay a square of screenW
        // pixels.
        viewHolder.imgMain.setLayoutParams(new RelativeLayout.LayoutParams(screenW, screenW));
        viewHolder.imgSelectMask.setLayoutParams(new RelativeLayout.LayoutParams(screenW, screenW));

        // Positions below the path count load that path; the one past the end loads the add
        // drawable.
        if(position<pathLists.size()) {
            Glide.with(context).load(pathLists.get(position)).into(viewHolder.imgMain);
        } else {
            Glide.with(context).load(R.drawable.add).into(viewHolder.imgMain);
        }
        //显示默认印章图标
        if (position == defaultPos&&position>-1) {
            viewHolder.imgDefault.setVisibility(View.VISIBLE);
        }else {
            viewHolder.imgDefault.setVisibility(View.INVISIBLE);
        }
        //显示选中状态
        if(posNum.contains(position)){
            viewHolder.imgSelectMask.setVisibility(View.VISIBLE);
            viewHolder.imaSelect.setVisibility(View.VISIBLE);
        }else{
            viewHolder.imaSelect.setVisibility(View.INVISIBLE);
            viewHolder.imgSelectMask.setVisibility(View.INVISIBLE);
        }
        return view;
    }


    public void setData(ArrayList<String> pathLists){
        this.pathLists = pathLists;
    }
    public void setPosNum(List<Integer> posNum){
        // Kept by reference, so later changes to the caller's list show on the next redraw.
        this.posNum = posNum;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setDefaultPos(int defaultPos) {
        this.defaultPos = defaultPos;
    }

    public int getDefaultPos() {
        return defaultPos;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public int getSelectCount() {
        return selectCount;
    }
    public List<Integer> getPosNum(){
        return  posNum;
    }

    class ViewHolder {
        ImageView imgMain;
        ImageView imaSelect; // 标识： 是/否 被选中
        ImageView imgDefault;
        ImageView imgSelectMask;//选中遮罩层
    }

}
