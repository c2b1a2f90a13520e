/*
 * Shows a full-screen, cancelable dialog holding a round progress bar for a file download. setMax
 * stores the maximum and applies it at once if the bar exists; otherwise onCreate applies it.
 * setProgress stores the value and sends a message, so the bar is updated on the handler's thread.
 */
package cn.galroren.wesign.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import cn.galroren.wesign.R;
import cn.galroren.wesign.widget.view.RoundProgressBar;

/**
 * 文件下载按钮进度框
 *
 */
public class ProgressFileDialog extends Dialog {
	private RoundProgressBar roundProgressBar;
	private int max;
	private long progress;

	public ProgressFileDialog(Context context) {
		super(context, R.style.ProgressTransDialog);
	}

	/**
	 * Created without a Looper argument, so it binds to the thread that constructs the dialog.
	 * Progress set from another thread is applied to the bar there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Messages arriving before onCreate has found the bar are skipped. The value stays in
			// progress and is applied only by a later message.
			if (msg.what == 0 && roundProgressBar != null)
				roundProgressBar.setProgress(progress);
			super.handleMessage(msg);
		}
	};

	/**
	 * 更新进度
	 * @param progress
	 */
	public void setProgress(long progress) {
		this.progress = progress;
		Message msg = new Message();
		msg.what = 0;
		handler.sendMessage(msg);
	}

	/**
	 * 设置最大进度
	 * @param max
	 */
	public void setMax(int max) {
		this.max = max;
		if (roundProgressBar != null) {
			roundProgressBar.setMax(max);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window win = getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 设置宽度
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;// 设置高度
		win.setAttributes(lp);

		setContentView(R.layout.dialog_progress_file);
		setCancelable(true);

		roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		roundProgressBar.setMax(max);
	}

}
