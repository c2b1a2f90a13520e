/*
 * Shows a focusable drop-down list of ItemData rows, a little wider than half the screen, below an
 * anchor view. Callers fill dataList through AddMenuItem. They can mark a row with setIcon or
 * clear every mark with cleanIcon, and both of these redraw through the adapter. A row tap sends
 * its position to the registered listener and then dismisses the popup.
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
import cn.galroren.wesign.adapter.PopupWindowMenuItemAdapter;
import cn.galroren.wesign.adapter.PopupWindowMenuItemAdapter.ItemData;

import java.util.ArrayList;
import java.util.List;

public class MoreMenuPopupWindow extends PopupWindow implements OnItemClickListener{
	private Activity activity;
	private View viewContext;
	private ListView lvOperate;
	private List<ItemData> dataList = new ArrayList<>();
	private PopupWindowMenuItemAdapter popupWindowMenuItemAdapter;
	
	public MoreMenuPopupWindow(Activity activity) {
		super(activity);
		this.activity = activity;

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		viewContext = inflater.inflate(R.layout.ppw_more_menu, null);
		setContentView(viewContext);

		Display display  = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int iWidth = size.x;
		
		setBackgroundDrawable(new ColorDrawable());
		// Half the display width plus 50 pixels, e.g. a 1080 wide display gives 590.
		setWidth(iWidth/2 + 50);
		setHeight(LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.PopWindowDownAnim);
		setOutsideTouchable(true);
		setFocusable(true);

		lvOperate = (ListView) viewContext.findViewById(R.id.lvOperate);
		lvOperate.setOnItemClickListener(this);
		popupWindowMenuItemAdapter = new PopupWindowMenuItemAdapter(lvOperate.getContext(), dataList);
		lvOperate.setAdapter(popupWindowMenuItemAdapter);
		
	}

	/**
	 * The listener, if set, gets the tapped row's index in dataList. dismiss follows in either
	 * case.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(onMoreMenuPopupWindowListener != null){
			onMoreMenuPopupWindowListener.onMoreMenuOptionClick(position);
		}
		dismiss();
	}

	public void AddMenuItem(int title, int icon){
		// This ItemData takes the title first and the icon second. The title is resolved from its
		// string resource before it is stored.
		dataList.add(new ItemData(activity.getString(title), icon));
	}
	
	
	public void setIcon(int position, int iconId){
	    // An out-of-range position throws IndexOutOfBoundsException. The null check only covers a
	    // null entry.
	    ItemData data = dataList.get(position);
	    if (data != null){
	        data.setIconId(iconId);
	        popupWindowMenuItemAdapter.notifyDataSetChanged();
	    }
	}
	
	public void cleanIcon(){
	    for (ItemData data : dataList){
	        data.setIconId(0);
	    }
	    popupWindowMenuItemAdapter.notifyDataSetChanged();
	}
	
	public void showPopWindow(View v) {
		// Anchored at the view's lower-left corner with no offset.
		showAsDropDown(v);
	}

	
	public interface OnMoreMenuPopupWindowListener {
		public void onMoreMenuOptionClick(int option);
	}

	private OnMoreMenuPopupWindowListener onMoreMenuPopupWindowListener;

	public void setOnMoreMenuPopupWindowListener(OnMoreMenuPopupWindowListener onMoreMenuPopupWindowListener) {
		this.onMoreMenuPopupWindowListener = onMoreMenuPopupWindowListener;
	}

}
