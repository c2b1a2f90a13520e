/*
 * Shows a full-width popup with three clickable rows. It reports which row was tapped to a
 * registered listener as option 0, 1 or 2, then closes itself. onClick maps the view ids to those
 * numbers. showPopWindow places the popup so that its lower edge sits at the top of the anchor
 * view.
 */
package cn.galroren.wesign.ui.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.PopupWindow;

import cn.galroren.wesign.R;

@SuppressLint({"ViewConstructor", "InflateParams"})
public class ImportSignPopupWindow extends PopupWindow implements OnClickListener{
	private Activity activity;
	private View vRoot;
	private View vAlreadySign;
	private View vImportPhoto;
	private View vWriteSgin;

	public ImportSignPopupWindow(Activity activity) {
		super(activity);
		this.activity = activity;

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		vRoot = inflater.inflate(R.layout.ppw_import_sign, null);
		setContentView(vRoot);

		setBackgroundDrawable(new ColorDrawable());
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.PopWindowUpAnim);
		setOutsideTouchable(true);
		setFocusable(true);

		vAlreadySign = vRoot.findViewById(R.id.llayAlreadySign);
		vImportPhoto = vRoot.findViewById(R.id.llayImportPhoto);
		vWriteSgin = vRoot.findViewById(R.id.llayWriteSign);

		vAlreadySign.setOnClickListener(this);
		vImportPhoto.setOnClickListener(this);
		vWriteSgin.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// Stays -1 when the clicked view matches none of the three row ids, and that -1 is still
		// passed to the listener.
		int option = -1;

		
		switch (v.getId()) {
		case R.id.llayAlreadySign:
			option = 0;
			break;

		case R.id.llayImportPhoto:
			option = 1;
			break;
		case R.id.llayWriteSign:
			option = 2;
			break;
			
		default:
			break;
		}

		// The listener sees the option before the popup is dismissed. With no listener set, a tap
		// only dismisses.
		if(onImportSignPopupWindowListener != null){
			onImportSignPopupWindowListener.onImportSignOptionClick(option);
		}

		dismiss();
	}

	public void showPopWindow(View v) {
		int location[]  = new int[2];
		v.getLocationOnScreen(location);
		Rect rect = new Rect();
		Window win  = activity.getWindow();
		win.getDecorView().getWindowVisibleDisplayFrame(rect);
		// With Gravity.BOTTOM the y offset is measured up from the bottom of the window, so the
		// popup's lower edge lands at the anchor's top. A visible frame ending at 1800 and an
		// anchor top at 1600 give an offset of 200.
		showAtLocation(v, Gravity.BOTTOM, 0, rect.bottom - location[1]);
	}

	public interface OnImportSignPopupWindowListener {
		public void onImportSignOptionClick(int option);
	}

	private OnImportSignPopupWindowListener onImportSignPopupWindowListener;

	public void setOnImportSignPopupWindowListener(OnImportSignPopupWindowListener onImportSignPopupWindowListener) {
		this.onImportSignPopupWindowListener = onImportSignPopupWindowListener;
	}

}
