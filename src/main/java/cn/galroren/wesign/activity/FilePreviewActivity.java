/*
 * Displays an image file passed in the launching Intent, decoded at reduced size. It returns
 * RESULT_OK if the save view is tapped and RESULT_CANCELED otherwise. getJumpIntent puts the File
 * into the Intent as a Serializable extra, and initView reads it back under the same key.
 */
package cn.galroren.wesign.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import cn.galroren.wesign.R;
import cn.galroren.wesign.base.BaseActivity;
import cn.galroren.wesign.util.BitmapUtil;

import java.io.File;

public class FilePreviewActivity extends BaseActivity implements View.OnClickListener {
	private static final String EXTRA_PREVIEW_FILE = "preview_file";
	private ImageView ivPreview;
	private View vReturn;
	private View vSave;
	File mPreviewFile;
	Bitmap previewBitmap = null;

	@Override
	public int getLayoutId() {
		return R.layout.activity_file_preview;
	}

	public static Intent getJumpIntent(Context context, File previewFile) {
		Intent intent = new Intent(context, FilePreviewActivity.class);
		intent.putExtra(EXTRA_PREVIEW_FILE, previewFile);
		return intent;
	}

	@Override
	public void initView() {
		ivPreview = (ImageView) findViewById(R.id.iv_preview);
		vReturn = findViewById(R.id.layReturn);
		vSave = findViewById(R.id.laySave);
		vSave.setOnClickListener(this);
		vReturn.setOnClickListener(this);
		mPreviewFile = (File) getIntent().getSerializableExtra(EXTRA_PREVIEW_FILE);
		// With no file in the Intent, the screen cancels and closes at once, and no decoding
		// happens.
		if (mPreviewFile == null) {
			setResult(RESULT_CANCELED);
			finish();
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass only fills in the image's width and height in options, without
			// allocating pixels, so the sample size can be chosen before the real decode.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(mPreviewFile.getPath(), options);

			options.inJustDecodeBounds = false;
			// BitmapUtil works out the sample size for a 1000 by 1000 target. If the second decode
			// fails, previewBitmap is null and the view stays empty.
			options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 1000, 1000);
			previewBitmap = BitmapFactory.decodeFile(mPreviewFile.getPath(), options);
			if (previewBitmap != null) {
				ivPreview.setImageBitmap(previewBitmap);
			}
		}
	}

	@Override
	public void loadData() {

	}

	@Override
	public void onClick(View v) {
		// Every click closes the screen; only the save view reports RESULT_OK, and any other
		// clicked view, here the return view, cancels.
		if (v == vSave) {
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

}
