/*
 * Supplies one view per PDF page to a ViewPager. Each page is a FrameLayout whose PhotoView shows
 * a bitmap that the core renders off the UI thread, with overlay views stacked above it. In cloud
 * mode with form beans set, the overlays are signature, seal, text and date fields built from the
 * beans; otherwise they are tinted boxes over the document's own widget areas, which open a text
 * or choice dialog and write the answer back through the core. Overlays start hidden and are
 * placed and shown when the PhotoView reports a matrix change. Set the mode, beans and listener
 * before pages are instantiated, and set the beans before setPdfReaderWidth.
 */
package com.ralmelin.pdflibrary.pdf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.galroren.yiqiqian.pdf.core.MuPDFCore;
import cn.galroren.yiqiqian.pdf.core.PassClickResult;
import cn.galroren.yiqiqian.pdf.core.PassClickResultChoice;
import cn.galroren.yiqiqian.pdf.core.PassClickResultText;
import cn.galroren.yiqiqian.pdf.core.PassClickResultVisitor;

import com.example.pdflibrary.R;
import com.ralmelin.pdflibrary.bean.FormBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PdfViewAdapter extends PagerAdapter{
	private Context context;
	private MuPDFCore core;
	private MuPDFCore.Cookie cookie;
	/**
	 * Size of page 0, truncated to int. Every page is rendered at this size.
	 */
	private int pdfWidth;
	private int pdfHeight;
	/**
	 * The unzoomed page rect (0,0,pdfWidth,pdfHeight). Overlay rects live in this space, and each
	 * matrix change is measured against it.
	 */
	private RectF oldParaentRectF;
	private List<FormBean> formBeans;
	private PdfView.OnFormBeanClickListener listener;
	private float pdfReaderWidth;
	private String filePath;
	private PdfView pdfView;
	private boolean isCloud=false;
	/**
	 * Factor from form-bean coordinates to page pixels. It stays 1.0 unless setPdfReaderWidth runs
	 * after the beans are set.
	 */
	private float scale =1.0f;
	/**
	 * Page whose view getItemPosition reports as POSITION_NONE, so that notifyDataSetChanged
	 * rebuilds only that page.
	 */
	private int currentPage;
	public PdfViewAdapter(Context context,MuPDFCore core,MuPDFCore.Cookie cookie) {
		this.context = context;
		this.core = core;
		this.cookie = cookie;
		pdfWidth = (int)core.getPageSize(0).x;
		pdfHeight = (int)core.getPageSize(0).y;
		oldParaentRectF = new RectF(0f, 0f, pdfWidth, pdfHeight);

	}
	
	public void setFilePath(String filePath){
		this.filePath=filePath;
	}

	public void setPdfView(PdfView pdfView){
		this.pdfView=pdfView;
	}
	
	public void setIsCloud(boolean isCloud){
		this.isCloud=isCloud;
	}
	
	public void setFormBeans(List<FormBean> formBeans){
		this.formBeans = formBeans;
	}
	
	public void setFormBeanClickListener(PdfView.OnFormBeanClickListener listener){
		this.listener = listener;
		
	}
	
	public void setPdfReaderWidth(float pdfReaderWidth){
		this.pdfReaderWidth=pdfReaderWidth;
		// Int divided by float gives float division; a page 600 wide and a reader 300 wide give
		// scale 2.0. The zero check keeps the scale finite.
		if(formBeans!=null&&pdfReaderWidth!=0)
			scale = pdfWidth/pdfReaderWidth;
	}
	@Override
	public int getCount() {
		return core.countPages();
	}

	@Override
	public int getItemPosition(Object object) {
		
		// The tag is the page index set in instantiateItem. Only the current page is destroyed and
		// re-instantiated, which re-renders its bitmap and widgets; all other pages are kept.
		return ((Integer)((FrameLayout)object).getTag()).intValue()==currentPage?POSITION_NONE:POSITION_UNCHANGED;
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		
		FrameLayout group = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.adapter_item, null);
		// Read back by getItemPosition.
		group.setTag(position);
		// 单独创建要显示的view集合
		final List<View> list_views = new ArrayList<View>();
		final List<RectF> list_rectFs = new ArrayList<RectF>();
		if (formBeans != null&&isCloud) {
			// FormBean pages are 1-based while ViewPager positions are 0-based, hence position +
			// 1.
			loadViews(group, list_views, list_rectFs,position + 1);
		}

		final List<View> widgetAreas_imgs = new ArrayList<View>();
		final List<RectF> widgetAreas_imgs_pos = new ArrayList<RectF>();
		if(!isCloud){
		// Widget rects come from the core in page pixel space for this 0-based page.
		RectF widgetAreas[] = core.getWidgetAreas(position);
		for (RectF rectF : widgetAreas) {
			widgetAreas_imgs_pos.add(rectF);
		}
		loadWidgetAreas(group, widgetAreas_imgs, widgetAreas_imgs_pos, position);
		}
		PhotoView adapter_item = (PhotoView) group.findViewById(R.id.pdfLib_pdfView_adapterItem);
		// A new task is started for each instantiation, so rendering does not block the UI thread.
		LoadImgFromBM loadImgFromBM = new LoadImgFromBM();
		loadImgFromBM.setAdapter_item(adapter_item);
		loadImgFromBM.execute(position);
		adapter_item.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {

			@Override
			public void onMatrixChanged(RectF newParaentRectF) {
				if(listener!=null)
					listener.onMatrixChanged(oldParaentRectF, newParaentRectF);
				// 为所有的View设置LayoutParams
				if (list_views != null && list_views.size() != 0) {
					resetViews(list_views, list_rectFs, oldParaentRectF, newParaentRectF);
				}

				if (widgetAreas_imgs_pos != null && widgetAreas_imgs_pos.size() != 0) {
					resetViews(widgetAreas_imgs, widgetAreas_imgs_pos, oldParaentRectF, newParaentRectF);
				}

			}
		});

		container.addView(group);
		return group;
	}
	class LoadImgFromBM extends AsyncTask<Integer, Void, Bitmap>{

		private PhotoView adapter_item;
		public void setAdapter_item(PhotoView sign_img) {
			this.adapter_item = sign_img;
		}
		@Override
		protected Bitmap doInBackground(Integer... params) {
			// ARGB_8888 takes 4 bytes per pixel, so a 600x800 page takes 1,920,000 bytes.
			Bitmap bm = Bitmap.createBitmap(pdfWidth, pdfHeight, Bitmap.Config.ARGB_8888);
			core.drawPage(bm, params[0], pdfWidth, pdfHeight, 0, 0, pdfWidth, pdfHeight, cookie);
			return bm;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			adapter_item.setImageBitmap(result);
		}
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the view is removed; a render task still running for this page is not cancelled.
		container.removeView((View)object);
	}


	/**
	 * 更改view相对于原始pdf的RectF
	 * 
	 * @param oldParaentRectF
	 * @param oldChildRectF
	 * @param newParaentRectF
	 * @return
	 */
	public RectF convertRectF(RectF oldParaentRectF, RectF oldChildRectF, RectF newParaentRectF) {
		// Example: old parent (0,0,600,800) and new (100,50,1300,1650) give both scales 2. Child
		// (30,40,130,90) becomes left 30*2+100=160, right 160+100*2=360, top 40*2+50=130, bottom
		// 130+50*2=230.
		float scaleWid = (newParaentRectF.right - newParaentRectF.left) / (oldParaentRectF.right - oldParaentRectF.left);
		float scaleHei = (newParaentRectF.bottom - newParaentRectF.top) / (oldParaentRectF.bottom - oldParaentRectF.top);
		RectF newChildRectF = new RectF();

		// The child's coordinate is scaled as is and then shifted by the parents' offset. The
		// unzoomed parent used here starts at 0,0.
		newChildRectF.left = oldChildRectF.left * scaleWid + (newParaentRectF.left - oldParaentRectF.left);

		newChildRectF.right = newChildRectF.left + (oldChildRectF.right - oldChildRectF.left) * scaleWid;

		newChildRectF.top = oldChildRectF.top * scaleHei + (newParaentRectF.top - oldParaentRectF.top);

		newChildRectF.bottom = newChildRectF.top + (oldChildRectF.bottom - oldChildRectF.top) * scaleHei;
		return newChildRectF;
	}

	/**
	 * 加载点选区域
	 * 
	 * @param view
	 * @param widgetAreas_imgs
	 * @param widgetAreas_imgs_pos
	 * @param position
	 */
	private void loadWidgetAreas(ViewGroup view, final List<View> widgetAreas_imgs,final List<RectF> widgetAreas_imgs_pos, final int position) {
		if (widgetAreas_imgs_pos != null) {
			for (int i = 0; i < widgetAreas_imgs_pos.size(); i++) {
				ImageView widgetAreas_img = new ImageView(context);
				widgetAreas_img.setBackgroundColor(context.getResources().getColor(R.color.widgetAreas));
				final int pos = i;
				widgetAreas_img.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The click is sent to the core at the widget rect's top-left corner,
						// which also focuses that widget for the later setFocused calls.
						PassClickResult clickResult = core.passClickEvent(position, widgetAreas_imgs_pos.get(pos).left, widgetAreas_imgs_pos.get(pos).top);
						// A text result opens an edit dialog prefilled with the current text; a
						// choice result opens a list of its options.
						clickResult.acceptVisitor(new PassClickResultVisitor() {

							@Override
							public void visitText(PassClickResultText result) {
								invokeTextDialog(result.text, position, widgetAreas_imgs_pos.get(pos), widgetAreas_imgs.get(pos));
							}

							@Override
							public void visitChoice(PassClickResultChoice result) {
								invokeChoiceDialog(result.options, position, widgetAreas_imgs_pos.get(pos), widgetAreas_imgs.get(pos));
							}
						});

						
						// When the result is exactly the base class, neither dialog opens. The
						// page is marked current and rebuilt so that it is rendered from the core
						// again.
						if (clickResult.getClass().getName().equals(PassClickResult.class.getName())) {
							currentPage = position;
							notifyDataSetChanged();
						}
					}
				});
				// Hidden until the first matrix change gives it a size and position.
				widgetAreas_img.setVisibility(View.GONE);
				view.addView(widgetAreas_img);
				widgetAreas_imgs.add(widgetAreas_img);
			}
		}
	}

	/**
	 * 绘制填写过的点选区域
	 * 
	 * @param color
	 *            画笔颜色
	 * @param orgBmp
	 *            被画笔画的Bitmap
	 * @return
	 */
	private Bitmap drawBmpByColor(int color, Bitmap orgBmp) {
		// 创建画笔
		Paint paint = new Paint();
		// 设置颜色渲染滤镜
		paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.DARKEN));
		// 创建一个与width和height一样高的空图片
		Bitmap bitmap = Bitmap.createBitmap(orgBmp.getWidth(), orgBmp.getHeight(), orgBmp.getConfig());
		// 创建画布
		Canvas canvas = new Canvas(bitmap);
		// 将原图绘制到新Bitmap
		canvas.drawBitmap(orgBmp, 0, 0, paint);
		// The source bitmap is recycled here, so callers must not use it afterwards.
		orgBmp.recycle();
		return bitmap;
	}

	/**
	 * 填写完点选内容后重新绘制当前图片
	 * 
	 * @param rectF
	 * @param pos
	 * @param view
	 */
	private void resteWidgetImg(RectF rectF, int pos, ImageView view) {
		int width = (int)(rectF.right -rectF.left);
		int height = (int)(rectF.bottom -rectF.top);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		// Renders only the widget's patch of the page, at full page scale with the patch origin at
		// the rect's corner. Rect (100.7,200.2,250.3,230.9) gives a 149x30 patch at (100,200).
		core.drawPage(bitmap, pos, pdfWidth, pdfHeight, (int)rectF.left, (int)rectF.top, width, height, cookie);
		int color = context.getResources().getColor(R.color.widgetAreas);
		// DARKEN keeps, per pixel, the darker of the rendered patch and the widget color, so the
		// filled area stays tinted.
		view.setImageBitmap(drawBmpByColor(color, bitmap));
	}

	private void invokeTextDialog(String text, final int position, final RectF rectF, final View view) {

		final EditText mEditText = new EditText(context);
		mEditText.setText(text);
		new AlertDialog.Builder(context).setTitle("请输入：").setView(mEditText).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling writes nothing to the core.
				dialog.dismiss();
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Writes to the widget focused by the earlier passClickEvent, then refreshes only
				// this overlay rather than the whole page.
				core.setFocusedWidgetText(position, mEditText.getText().toString());
				resteWidgetImg(rectF, position, (ImageView) view);
			}
		}).show();

	}

	private void invokeChoiceDialog(final String options[], final int position, final RectF rectF, final View view) {
		new AlertDialog.Builder(context).setItems(options, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The core takes an array, so the single picked option is wrapped.
				String sel[] = { options[which] };
				core.setFocusedWidgetChoiceSelected(sel);
				resteWidgetImg(rectF, position, (ImageView) view);
			}
		}).show();

	}

	/**
	 * 加载填写域
	 * 
	 * @param group
	 * @param list_views
	 * @param list_rectFs
	 * @param position
	 */
	private void loadViews(ViewGroup group, List<View> list_views, List<RectF> list_rectFs, final int position) {
		for (final FormBean formBean : formBeans) {
			
			// Both values are 1-based here, because the caller passed position + 1.
			if(formBean.getformPage()==position){
				View view = null;
				// Types 0 and 1 are images with click callbacks, 2 is an editable text field and 3
				// is a date label.
				switch (formBean.getformType()) {
				case 0:// handwritten signature
	
					view = new ImageView(context);
					setImgData((ImageView)view, formBean.getformPath(), R.drawable.bg_rect);
					view.setOnClickListener(new android.view.View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(listener!=null)
								listener.onWriteSignClick(v);
						}
					});
					break;
				case 1:// seal
					view = new ImageView(context);
					setImgData((ImageView)view,formBean.getformPath() , R.drawable.bg_rect);
					view.setOnClickListener(new android.view.View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(listener!=null)
								listener.onSealSignClick(v);
						}
					});
					break;
				case 2:// text
					view = new AutoFitEditText(context);
					((AutoFitEditText)view).setHint("输入文本");
					if(formBean.getformPath()!=null)
						((AutoFitEditText)view).setText(formBean.getformPath());
					int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
					// A 5dp padding converted to pixels; a densityDpi of 480 gives 15 px.
					view.setPadding(densityDpi * 5 / 160, densityDpi * 5 / 160, densityDpi * 5 / 160, densityDpi * 5 / 160);
					((AutoFitEditText)view).setGravity(Gravity.BOTTOM|Gravity.LEFT);
					((AutoFitEditText)view).setMaxLines(1);
					view.setBackgroundResource(R.drawable.bg_rect);
					((AutoFitEditText)view).addTextChangedListener(new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							
						}
						
						@Override
						public void afterTextChanged(Editable s) {
							if(listener!=null)
								listener.onTextSignChanged(formBean.getformFieldId(), s.toString().toString());
						}
					});
					break;
				case 3:// date
					view = new AutoFitTextView(context);
					view.setBackgroundResource(R.drawable.bg_rect);
					// The date field always shows today's date. The listener receives the epoch
					// millis as a string each time this page is instantiated.
					long date = System.currentTimeMillis();
					((AutoFitTextView)view).setText(getSimpleTime(date));
					((AutoFitTextView)view).setGravity(Gravity.CENTER);
					if(listener!=null)
						listener.onDateSignChanged(formBean.getformFieldId(), String.valueOf(date));
					break;
				}
				// The Bundle tag lets listeners that receive the view find the field's path and
				// id.
				Bundle bundle = new Bundle();
				bundle.putString("formFieldPath", formBean.getformPath());
				bundle.putInt("formFieldId", formBean.getformFieldId());
				view.setTag(bundle);
				view.setVisibility(View.GONE);
				group.addView(view);
				list_views.add(view);
				// list_rectFs is kept index-parallel with list_views, which resetViews relies on.
				list_rectFs.add(getRectFbyFormBean(formBean));
			}
		}

	}
    public String getSimpleTime(long time){
    	// Formats epoch millis as yyyy-MM-dd in the default time zone and locale.
    	Calendar now = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        now.setTimeInMillis(time); 
        return formatter.format(now.getTime());
    }
	private RectF getRectFbyFormBean(FormBean formBean) {
		// Coordinates are divided by the bean's own scale and multiplied by the adapter scale; ulX
		// 50 with scale 2 and formScale 0.5 gives 50*2*2=200.
		float fbScale = (float)formBean.getformScale();
		fbScale=1.0f/fbScale;
		RectF rectF = new RectF((float)formBean.getformUlX()*scale * (fbScale), (float)formBean.getformUlY()*scale * (fbScale), (float)formBean.getformLrX()*scale * (fbScale),
				(float)formBean.getformLrY()*scale * (fbScale));
		return rectF;
	}

	private void setImgData(ImageView imageV,String path, int resId) {
		// A null path shows the placeholder. An existing file is decoded asynchronously, and a
		// missing file shows the placeholder; both of those cases also get the backgroud_text
		// background.
		if(path==null)
			imageV.setImageResource(resId);
		else{
			File file = new File(path);
			if(file.exists()){
				LoadImgFromSD loadImgFromSD = new LoadImgFromSD();
				loadImgFromSD.setSign_img(imageV);
				loadImgFromSD.execute(file.getPath());
			}else{
				imageV.setImageResource(resId);
			}
			imageV.setBackgroundResource(R.drawable.backgroud_text);
		}
	}
	
	class LoadImgFromSD extends AsyncTask<String, Void, Bitmap>{
		private ImageView sign_img;
		
		public void setSign_img(ImageView sign_img) {
			this.sign_img = sign_img;
		}
		@Override
		protected Bitmap doInBackground(String... params) {
			// decodeFile returns null for an unreadable file, and setImageBitmap(null) then clears
			// the image.
			Bitmap mBitmap = BitmapFactory.decodeFile(params[0]);
			return mBitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			sign_img.setImageBitmap(result);
		}
		
	}
	

	/**
	 * Both lists must be the same length and index-aligned. Each view is resized and moved to its
	 * mapped rect, and the first call also reveals the views that were hidden.
	 */
	private <T extends View> void resetViews(List<T> list_views, List<RectF> list_rectfs, RectF oldParaentRectF, RectF newParaentRectF) {

		for (int i = 0; i < list_views.size(); i++) {
			T list_view = list_views.get(i);
			RectF list_rectf = list_rectfs.get(i);
			// The cast holds because every overlay was added to a FrameLayout, which gives it
			// FrameLayout params.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) list_view.getLayoutParams();
			RectF newRectF = convertRectF(oldParaentRectF, list_rectf, newParaentRectF);
			// Sizes and margins are truncated to whole pixels.
			params.width = (int) (newRectF.right - newRectF.left);
			params.height = (int) (newRectF.bottom - newRectF.top);
			params.leftMargin = (int) newRectF.left;
			params.topMargin = (int) newRectF.top;
			list_view.setLayoutParams(params);
			if (list_view.getVisibility() == View.GONE) {
				list_view.setVisibility(View.VISIBLE);
			}
		}
	}
}
