/*
 * Shows a full-screen, non-cancelable dialog with a title, an optional info line, a clearable text
 * field and up to two buttons. Every setter stores its value in a field and also updates the view
 * if it already exists, so callers may configure the dialog before show(). onCreate inflates the
 * layout and replays all stored values onto the new views. A button press hides the soft keyboard,
 * notifies the OnButtonClick listener and dismisses the dialog.
 */
package cn.galroren.wesign.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.galroren.wesign.R;
import cn.galroren.wesign.widget.layout.ClearEditTextLayout;

/**
 * 输入文字提示框
 *
 */
public class InputDialog extends Dialog implements View.OnClickListener {

	/**
	 * 上下文环境
	 */
	private Context context;

	/**
	 * 取消按钮是否可用
	 */
	private boolean isCancelEnabled = true;

	/**
	 * 确定按钮是否可用
	 */
	private boolean isOkEnabled = true;

	private View layOk;
	private View layCancel;
	private View vButtonDividing;

	private TextView tvTitle;
	private TextView tvInfo;
	private TextView tvCancel;
	private TextView tvOk;
	private ClearEditTextLayout ceInputText;

	/**
	 * 标题
	 */
	private String mTitle = "";
	/**
	 * 信息
	 */
	private String mInfo = "";
	/**
	 * 取消
	 */
	private String mCancel = "";
	/**
	 * 确定
	 */
	private String mOK = "";
	/**
	 * 内容
	 */
	private String text = "";

	/**
	 * Whether the info line is visible. False keeps tvInfo INVISIBLE rather than GONE, so it still
	 * takes up its space in the layout.
	 */
	private boolean isShow = false;

	public InputDialog(Context context) {
		super(context, R.style.Dialog);
		this.context = context;
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window win = getWindow();
		// Removes the default decor padding so the MATCH_PARENT size set below covers the whole
		// window.
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 设置宽度
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;// 设置高度
		win.setAttributes(lp);

		ViewGroup viewgPictures = (ViewGroup) getLayoutInflater().inflate(R.layout.dialog_input, null);
		setContentView(viewgPictures);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvInfo = (TextView) findViewById(R.id.tvInfo);
		tvInfo.setVisibility(View.INVISIBLE);
		ceInputText = (ClearEditTextLayout) findViewById(R.id.layInputText);
		ceInputText.setEditStyle(R.drawable.et_style_input_normal,
				R.drawable.et_style_input_selected,
				R.drawable.et_style_input_disabled);

		tvCancel = (TextView) findViewById(R.id.tvCancel);
		tvOk = (TextView) findViewById(R.id.tvOk);
		vButtonDividing = findViewById(R.id.vButtonDividing);

		layCancel = findViewById(R.id.layCancle);
		layCancel.setOnClickListener(this);
		layOk = findViewById(R.id.layOk);
		layOk.setOnClickListener(this);

		// Replays values set before the views existed. The setters' null checks on the views made
		// those earlier calls store-only.
		setDlgInfoShow(isShow);
		setDlgInfo(mInfo);
		setDlgTitle(mTitle);
		setDlgCancle(mCancel);
		setDlgOk(mOK);
		setInputText(text);
		// Button backgrounds depend on both flags, so both are replayed. The second call sees the
		// first flag already stored and settles the final look.
		setEnableDlgCancle(isCancelEnabled);
		setEnableDlgOk(isOkEnabled);
		// The back key and outside taps cannot close the dialog; only the two buttons dismiss it.
		setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden only when a listener is set, but the dialog is dismissed on
		// either button regardless.
		if (v == layCancel) {
			if (onButtonClick != null) {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(ceInputText.getWindowToken(), 0);
				onButtonClick.onCancle(v);
			}
			dismiss();
		} else if (v == layOk) {
			if (onButtonClick != null) {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(ceInputText.getWindowToken(), 0);
				onButtonClick.onOk(v);
			}
			dismiss();
		}
	}

	public void setDlgTitle(String text) {
		// A null text is ignored and the previous value kept. The other String setters below
		// follow the same rule.
		if (text != null) {
			mTitle = text;
			if (tvTitle != null) {
				tvTitle.setText(mTitle);
			}
		}
	}

	public void setDlgTitle(int resId) {
		// Resolves the string at once through the constructor context, so a resource ID can be
		// given before the dialog is shown.
		mTitle = context.getString(resId);
		if (tvTitle != null) {
			tvTitle.setText(mTitle);
		}
	}

	public void setDlgInfo(String text) {
		if (text != null) {
			mInfo = text;
			if (tvInfo != null) {
				tvInfo.setText(mInfo);
			}
		}
	}

	public void setDlgInfo(int resId) {
		mInfo = context.getString(resId);
		if (tvInfo != null) {
			tvInfo.setText(mInfo);
		}
	}

	public void setDlgInfoShow(boolean isShow) {
		this.isShow = isShow;
		if (tvInfo != null) {
			if (isShow) {
				tvInfo.setVisibility(View.VISIBLE);
			} else {
				tvInfo.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setDlgCancle(String text) {
		if (text != null) {
			mCancel = text;
			if (tvCancel != null) {
				tvCancel.setText(mCancel);
			}
		}
	}

	public void setDlgCancle(int resId) {
		mCancel = context.getString(resId);
		if (tvCancel != null) {
			tvCancel.setText(mCancel);
		}
	}

	public void setDlgOk(String text) {
		if (text != null) {
			mOK = text;
			if (tvOk != null) {
				tvOk.setText(mOK);
			}
		}
	}

	public void setDlgOk(int resId) {
		mOK = context.getString(resId);
		if (tvOk != null) {
			tvOk.setText(mOK);
		}
	}

	public void setEnableDlgCancle(boolean value) {
		isCancelEnabled = value;
		// Before onCreate the views are null and only the flag is stored. For example, with OK
		// enabled, disabling Cancel hides Cancel and the divider. OK then gets the background
		// rounded on both bottom corners, since it is the only button left.
		if (layOk != null && layCancel != null && vButtonDividing != null) {
			if (isCancelEnabled) {
				if (isOkEnabled) {
					layOk.setBackgroundResource(R.drawable.btn_style_layout_bottom_right_round);
					layCancel.setBackgroundResource(R.drawable.btn_style_layout_bottom_left_round);
					vButtonDividing.setVisibility(View.VISIBLE);
				}
				else {
					layCancel.setBackgroundResource(R.drawable.btn_style_layout_bottom_right_left_round);
				}				
				layCancel.setVisibility(View.VISIBLE);
			} else {
				if (isOkEnabled) {
					layOk.setBackgroundResource(R.drawable.btn_style_layout_bottom_right_left_round);
				}
				vButtonDividing.setVisibility(View.GONE);
				layCancel.setVisibility(View.GONE);
			}
		}
	}

	public void setEnableDlgOk(boolean value) {
		isOkEnabled = value;
		if (layOk != null && layCancel != null && vButtonDividing != null) {
			// Mirrors setEnableDlgCancle. With both buttons shown, each gets one rounded corner
			// and the divider appears; a lone button gets both corners.
			if (isOkEnabled) {
				if (isCancelEnabled) {
					layCancel.setBackgroundResource(R.drawable.btn_style_layout_bottom_left_round);
					layOk.setBackgroundResource(R.drawable.btn_style_layout_bottom_right_round);
					vButtonDividing.setVisibility(View.VISIBLE);
				}
				else {
					layOk.setBackgroundResource(R.drawable.btn_style_layout_bottom_right_left_round);
				}				
				layOk.setVisibility(View.VISIBLE);
			} else {
				if (isCancelEnabled) {
					layCancel.setBackgroundResource(R.drawable.btn_style_layout_bottom_right_left_round);
				}
				vButtonDividing.setVisibility(View.GONE);
				layOk.setVisibility(View.GONE);
			}
		}
	}

	public String getInputText() {
		// Returns null until onCreate has created the field.
		return ceInputText == null ? null : ceInputText.getText();
	}

	public void setInputText(String text) {
		if (text != null) {
			this.text = text;
			if (ceInputText != null) {
				ceInputText.setText(text);
			}
		}
	}

	public void setOnButtonClick(OnButtonClick onButtonClick) {
		this.onButtonClick = onButtonClick;
	}

	private OnButtonClick onButtonClick;

	/**
	 * 输入框按钮按下点击事件
	 * 
	 */
	public interface OnButtonClick {
		void onCancle(View v);

		void onOk(View v);
	}

}
