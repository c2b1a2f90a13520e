/*
 * Shows a focusable popup list, half the screen wide, whose rows are ItemData entries that callers
 * add through addMenuItem. Each mutator edits dataList and then calls notifyDataSetChanged so the
 * ListView redraws. A row tap passes its position to the registered listener and then closes the
 * popup. getMenuItem maps that position back to the row's title. showPopWindow opens the popup
 * centered below an anchor view.
 */
package cn.galroren.wesign.ui.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.galroren.wesign.R;
import cn.galroren.wesign.adapter.PopupWindowFileSortItemAdapter;
import cn.galroren.wesign.adapter.PopupWindowFileSortItemAdapter.ItemData;

import java.util.ArrayList;
import java.util.List;

public class FileSortPopupWindow extends PopupWindow implements OnItemClickListener{
	private Activity activity;
	private View viewContext;
	private  ListView lvOperate;
	private List<ItemData> dataList = new ArrayList<>();
	private PopupWindowFileSortItemAdapter popupWindowFileSortItemAdapter;
	
	public FileSortPopupWindow(Activity activity) {
		super(activity);
		this.activity = activity;
		
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		viewContext = inflater.inflate(R.layout.ppw_file_sort, null);
		setContentView(viewContext);

		Display display  = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int iWidth = size.x;
		// PopupWindow relies on a background drawable for outside-touch dismissal on older
		// platform versions, so an empty ColorDrawable is set.
		setBackgroundDrawable(new ColorDrawable());
		// Half the display width in pixels, e.g. a 1080 wide display gives a 540 wide popup.
		setWidth(iWidth/2);
		setHeight(LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setFocusable(true);
		
		lvOperate = (ListView) viewContext.findViewById(R.id.lvOperate);
		lvOperate.setOnItemClickListener(this);
		popupWindowFileSortItemAdapter = new PopupWindowFileSortItemAdapter(lvOperate.getContext(), dataList);
		lvOperate.setAdapter(popupWindowFileSortItemAdapter);
	}

	/**
	 * The listener is called before dismiss, and only if one has been registered. The position is
	 * the row's index in dataList.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(onFileSortPopupWindowListener != null){
			onFileSortPopupWindowListener.onMoreChooseOptionClick(position);
		}
		dismiss();
	}
	
	public void addMenuItem(int title, int icon){
		// The title is resolved from its string resource here, so dataList stores the text, not
		// the resource id.
		dataList.add(new ItemData(icon, activity.getString(title)));
		popupWindowFileSortItemAdapter.notifyDataSetChanged();
	}
	
	public String getMenuItem(int position){
		return dataList.get(position).getTitle();
	}
	
	public void removeAllChooseItem(){
	    // Removing the list's own elements from it leaves it empty.
	    dataList.removeAll(dataList);
	    popupWindowFileSortItemAdapter.notifyDataSetChanged();
	}
	
	public void setIcon(int position, int iconId){
	    // A position outside dataList throws IndexOutOfBoundsException before the null check is
	    // reached. The check only covers a null entry.
	    ItemData data = dataList.get(position);
	    if (data != null){
	        data.setIconId(iconId);
	        popupWindowFileSortItemAdapter.notifyDataSetChanged();
	    }
	}
	
	public void cleanIcon(){
	    for (ItemData data : dataList){
	        // Every entry gets icon id 0, and one redraw after the loop covers them all.
	        data.setIconId(0);
	    }
	    popupWindowFileSortItemAdapter.notifyDataSetChanged();
	}
	
	public void showPopWindow(View v) {
		// The x offset centers the popup under the anchor. An anchor 300 wide and a popup 540 wide
		// give (300 - 540) / 2 = -120.
		showAsDropDown(v, (v.getWidth() - getWidth()) / 2, 0);
	}
	
	public interface OnFileSortPopupWindowListener {
    	public void onMoreChooseOptionClick(int position);
	}
	
	private OnFileSortPopupWindowListener onFileSortPopupWindowListener;

	public void setOnFileSortPopupWindowListener(OnFileSortPopupWindowListener onFileSortPopupWindowListener) {
		this.onFileSortPopupWindowListener = onFileSortPopupWindowListener;
	}

}
