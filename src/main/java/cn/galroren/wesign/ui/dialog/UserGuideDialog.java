/*
 * Shows a full-screen guide: a ViewPager of images built from drawable resource IDs, with a row of
 * small indicator dots and a cancel text that dismisses the dialog. onCreate decodes one ImageView
 * per ID and adds one dot per page. It then attaches the adapter and a page listener that swaps
 * the images of the newly selected dot and the previous one. The ID array is read in onCreate, so
 * it must be set before the dialog is first shown, through the two-argument constructor or
 * setResource.
 */
package cn.galroren.wesign.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galroren.wesign.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 进入应用用户导航窗口
 *
 */
public class UserGuideDialog extends Dialog {
	private Context context;
	/**
	 * Drawable IDs, one per guide page, in page order.
	 */
	private int[] imgIdArray;

	private TextView tvCancel;
	
	/**
	 * 切换页集合
	 */
	private List<ImageView> listImgViewPages = new ArrayList<ImageView>();
	
	/**
	 * 页面切换焦点集合
	 */
	private List<ImageView> listImgViewPoints = new ArrayList<ImageView>();
	
	private ViewPager viewPager;
	private ViewGroup viewPoint;
		
	public UserGuideDialog(Context context) {
		super(context, R.style.GuideTransDialog);
		this.context = context;
	}
	
	public UserGuideDialog(Context context, int[] imgIdArray) {
		super(context, R.style.GuideTransDialog);
		this.context = context;
		this.imgIdArray = imgIdArray;
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window win = getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 设置宽度
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;// 设置高度
		win.setAttributes(lp);

		ViewGroup viewgPictures = (ViewGroup) getLayoutInflater().inflate(R.layout.dialog_userguide, null);
		setContentView(viewgPictures);
		
		tvCancel = (TextView) viewgPictures.findViewById(R.id.tvCancel);
		
		viewPager = (ViewPager) viewgPictures.findViewById(R.id.vpGuide);
		viewPoint = (ViewGroup) viewgPictures.findViewById(R.id.llayPoint);
		// Each image is decoded once here and kept for the life of the dialog. The adapter only
		// adds and removes these same views.
		for (int i = 0; i < imgIdArray.length; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setImageBitmap(readBitmap(imgIdArray[i]));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			listImgViewPages.add(imageView);
		}

		/**
		 * 小圆点
		 */
		for (int i = 0; i < listImgViewPages.size(); i++) {
			ImageView viewImage = new ImageView(context);
			
			// Each dot is 19 by 19 pixels, since LayoutParams take raw pixel values rather than
			// dp.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(19, 19);
			viewImage.setLayoutParams(params);
			viewImage.setPadding(5, 0, 5, 0);
			// Page 0 starts selected, so its dot gets the same image that onPageSelected later
			// gives the current page.
			if (i == 0) {
				viewImage.setImageBitmap(readBitmap(R.drawable.icon_guide_unfocused));
			} else {
				viewImage.setImageBitmap(readBitmap(R.drawable.icon_guide_focused));
			}
			
			viewPoint.addView(viewImage);
			listImgViewPoints.add(viewImage);
		}
		
		viewPager.setAdapter(new NavigationPageAdapter());
		viewPager.addOnPageChangeListener(new NavigationPageChangeListener());
		
		tvCancel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	public void setResource(int[] imgIdArray) {
		// A null array is ignored. Since onCreate runs once, calls made after the dialog was first
		// created do not change the pages already built.
		if (imgIdArray != null) {
			this.imgIdArray = imgIdArray;
		}
	}
	
	/**
	 * 以最省内存的方式读取本地资源的图片
	 */
	public Bitmap readBitmap(int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel instead of four and has no alpha channel.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				// nothing more to release
			}
		}
	}
	
	private class NavigationPageChangeListener implements
			ViewPager.OnPageChangeListener {
		/**
		 * Index of the dot last marked as current. It starts at 0 to match the initial dot images.
		 */
		private int lastId = 0;

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageSelected(int position) {
			
			ImageView view = listImgViewPoints.get(position);
			view.setImageBitmap(readBitmap(R.drawable.icon_guide_unfocused));
			
			ImageView oldImageView = listImgViewPoints.get(lastId);
			oldImageView.setImageBitmap(readBitmap(R.drawable.icon_guide_focused));
			lastId = position;
		}
	}

	class NavigationPageAdapter extends PagerAdapter {

		// 销毁position位置的界面
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are prebuilt, so removal only detaches the view; the same ImageView is added
			// again if the page comes back.
			container.removeView(listImgViewPages.get(position));

		}

		@Override
		public int getCount() {
			return listImgViewPages.size();
		}

		// 初始化position位置的界面
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(listImgViewPages.get(position));
			// The view itself is the key object, which is why isViewFromObject can compare by
			// identity.
			return listImgViewPages.get(position);
		}

		// 判断是否由对象生成界面
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return (view == object);
		}
	}
}
