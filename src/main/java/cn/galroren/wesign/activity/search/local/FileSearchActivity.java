/*
 * Lists the files in the current user's workspace for one category, lets the user filter them by
 * name as they type, and opens, hands on or deletes them. The category comes from the "showType"
 * intent extra. loadData binds the WorkSpace to the account's directory, then selectFileList fills
 * dataList from the workspace's signed, unsigned or tmp file arrays. Each text change runs
 * filterData, which hands a matching, name-descending list to the adapter while dataList keeps the
 * whole category. A row tap opens the file in MuPDFActivity for a result. A result code 2 coming
 * back is forwarded as code 4 and closes this screen.
 */
package cn.galroren.wesign.activity.search.local;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.galroren.wesign.R;
import cn.galroren.wesign.activity.MoreOperateActivity;
import cn.galroren.wesign.activity.mupdf.MuPDFActivity;
import cn.galroren.wesign.adapter.SearchLocalFileAdapter;
import cn.galroren.wesign.adapter.SearchLocalFileAdapter.SearchFileItemData;
import cn.galroren.wesign.base.BaseActivity;
import cn.galroren.wesign.constant.C;
import cn.galroren.wesign.db.ShareConfigure;
import cn.galroren.wesign.db.WorkSpace;
import cn.galroren.wesign.db.manager.UserDbManager;
import cn.galroren.wesign.util.DialogUtil;
import cn.galroren.wesign.widget.layout.ClearEditTextLayout;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.wevey.selector.dialog.DialogOnClickListener;
import com.wevey.selector.dialog.NormalAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 本地文件检索
 */
public class FileSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		ClearEditTextLayout.OnTextWatcher {
	private SwipeMenuListView lvFileList;
	private ClearEditTextLayout cetSearch;
	private TextView tvCancle;
	/**
	 * Holds the whole current category, unfiltered; filterData reads from it and only the
	 * adapter's list shrinks.
	 */
	private List<SearchFileItemData> dataList = new ArrayList<>();
	private SearchLocalFileAdapter searchLocalFileAdapter;
	private NormalAlertDialog deleteDialog;

	private ShareConfigure shareConfigure;
	private UserDbManager userDbManager;

	private WorkSpace workSpace;
	private String userAccount;
	// 用于存放不同类型文件类型。
	private int showType = 0;

	private final DialogUtil mDialogUtil = new DialogUtil();

	@Override
	public int getLayoutId() {
		return R.layout.activity_search_localfile;
	}

	@Override
	public void initView() {
		cetSearch = (ClearEditTextLayout) findViewById(R.id.laySearch);
		cetSearch.setEditStyle(R.drawable.et_style_search_normal, R.drawable.et_style_search_select, R.drawable.et_style_search_select);
		cetSearch.setOnTextWatcher(this);

		tvCancle = (TextView) findViewById(R.id.tvCancel);
		tvCancle.setOnClickListener(this);

		lvFileList = (SwipeMenuListView) findViewById(R.id.lvFileList);
		lvFileList.setOnItemClickListener(this);

		// The adapter starts over dataList itself, so refilling and notifying shows the whole
		// category until filterData hands it a new list; selectFileList needs this adapter, so
		// initView must run before loadData.
		searchLocalFileAdapter = new SearchLocalFileAdapter ( lvFileList.getContext (), dataList );
		lvFileList.setAdapter(searchLocalFileAdapter);

		// The order of addMenuItem fixes the index seen in onMenuItemClick: 0 is the "more" item,
		// 1 is delete.
		lvFileList.setMenuCreator(new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem activityItem = new SwipeMenuItem(FileSearchActivity.this);
				activityItem.setBackground(new ColorDrawable(Color.rgb(0xD8, 0xD6, 0xDA)));
				activityItem.setWidth(dp2px(90));
				activityItem.setTitle(getString(R.string.page_local_file_more));
				activityItem.setTitleSize(18);
				activityItem.setTitleColor(Color.BLACK);
				menu.addMenuItem(activityItem);

				SwipeMenuItem collectItem = new SwipeMenuItem(FileSearchActivity.this);
				collectItem.setBackground(new ColorDrawable(Color.rgb(0xEC, 0x3E, 0x4A)));
				collectItem.setWidth(dp2px(90));
				collectItem.setTitle(getString(R.string.page_local_file_delete));
				collectItem.setTitleSize(18);
				collectItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(collectItem);
			}

			// Converts density-independent units to pixels and truncates; for example, 90 dp at
			// density 2.0 gives 180 px.
			private int dp2px(int dp) {
				return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
						getResources().getDisplayMetrics());
			}
		});

		// Replaces the listener set above with the activity itself, so taps on rows are handled
		// here.
		lvFileList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the adapter's filtered list, not dataList, so the row
				// looked up is the one on screen.
				SearchFileItemData tmpData = getFileData(position);
				File file = tmpData.getFile();
				if (file != null) {
					signFile ( file, tmpData.getType());
				}
			}
		});

		lvFileList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				SearchFileItemData tmpData = getFileData(position);
				File file = tmpData.getFile();
				Intent tmpIntent;

				// index is the menu item's position from the creator: "more" opens
				// MoreOperateActivity with the row's type and path, delete asks first.
				switch (index) {
					case 0:
						if ( file != null ) {
							tmpIntent = new Intent();
							tmpIntent.setClass ( FileSearchActivity.this, MoreOperateActivity.class );
							tmpIntent.putExtra ( "orgType", tmpData.getType () );
							tmpIntent.putExtra ( "filePath", file.getAbsolutePath () );
							startActivity ( tmpIntent );
						}
						break;
					case 1:
						// 删除文件
						if (file != null) {
							deleteFile ( tmpData );
						}
						break;
					default:
						break;
				}
			}
		});

		lvFileList.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeOpen(int position) {
			}

			@Override
			public void onSwipeClose(int position) {
			}
		});
	}

	@Override
	public void loadData() {
		// Falls back to 0 when the extra is absent; the value must match one of the C categories,
		// or the list stays empty.
		showType = getIntent ().getIntExtra ( "showType", 0 );

		shareConfigure = new ShareConfigure(this);
		userDbManager = new UserDbManager(this);
		userAccount = shareConfigure.getAccount();
		workSpace = new WorkSpace(this);
		// The workspace has to point at the account's directory before any fill method reads its
		// file arrays.
		workSpace.initWorkSpace ( userDbManager.queryUserDirByAccount ( userAccount ) );

		selectFileList(  showType );
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result code 2 is handled: a null intent is ignored, otherwise the data goes up to
		// the caller as code 4 and this screen closes.
		if (resultCode == 2) {
			if (data == null) {
				return;
			}
			setResult(4, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** The row shown at the position: the adapter holds the filtered list. */
	private SearchFileItemData getFileData(int position) {
		return (SearchFileItemData) searchLocalFileAdapter.getItem(position);
	}

	private void signFile(File file, int type) {
		// The URI carries only the absolute path, with no scheme; the viewer's result comes back
		// under request code 2.
		Uri uri = new Uri.Builder().path(file.getAbsolutePath()).build();
		Intent intent = new Intent(this, MuPDFActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		intent.putExtra ( "orgType", type );
		startActivityForResult(intent, 2);
	}

	@Override
	public void onClick(View viewId) {
		// The keyboard is hidden before finishing so it does not stay up over the previous screen.
		if (viewId == tvCancle) {
			//成员将键盘隐藏
			InputMethodManager imm = (InputMethodManager) getApplicationContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(tvCancle.getWindowToken(), 0);
			finish();
		}
	}

	/**
	 * The list's listener is replaced in initView, so this method has nothing to do.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onTextChanged(View v, CharSequence s) {
		// Every change filters again from the whole dataList, so deleting characters widens the
		// result.
		filterData ( s.toString () );
	}

	/**
	 * The parameter is a category constant, not a row. The list is cleared first so repeat calls
	 * don't duplicate rows; ALL_FILE appends signed, then unsigned, then tmp; an unknown value
	 * returns after the clear without notifying the adapter.
	 */
	private void selectFileList ( int position ) {
		dataList.clear();

		switch (position) {
			case C.ALL_FILE:
				fillSignedFileList();
				fillUnSignedFileList();
				fillTmpFileList();
				break;
			case C.UNSIGNED_FILE:
				fillUnSignedFileList();
				break;
			case C.SIGNED_FILE:
				fillSignedFileList();
				break;
			case C.JUNK_FILE:
				fillTmpFileList();
				break;
			default:
				return;
		}

		searchLocalFileAdapter.notifyDataSetChanged();
	}

	@SuppressLint("DefaultLocale")
	private void fillSignedFileList() {
		File[] signedFiles = workSpace.getSignedFiles();

		for (File file : signedFiles) {
			SearchFileItemData fileItemData = new SearchFileItemData();
			fileItemData.setIconId(R.drawable.icon_file_signed);
			fileItemData.setFile(file);
			// The type tag later becomes the "orgType" extra and decides whether deleting also
			// removes stored records.
			fileItemData.setType( C.SIGNED_FILE );
			dataList.add(fileItemData);
		}
	}

	@SuppressLint("DefaultLocale")
	private void fillUnSignedFileList() {
		File[] unSignedFiles = workSpace.getUnSignedFiles();

		for (File file : unSignedFiles) {
			SearchFileItemData fileItemData = new SearchFileItemData();
			fileItemData.setIconId(R.drawable.icon_file_unsigned);
			fileItemData.setFile(file);
			fileItemData.setType( C.UNSIGNED_FILE );
			dataList.add(fileItemData);
		}
	}

	@SuppressLint("DefaultLocale")
	private void fillTmpFileList() {
		File[] tmpFiles = workSpace.getTmpFiles();

		for (File file : tmpFiles) {
			SearchFileItemData fileItemData = new SearchFileItemData();
			fileItemData.setIconId(R.drawable.icon_file_junk);
			fileItemData.setFile(file);
			fileItemData.setType( C.JUNK_FILE );
			dataList.add(fileItemData);
		}
	}
	/**
	 * The dialog is kept in a field so its own button listeners can dismiss it.
	 */
	private void deleteFile ( final SearchFileItemData fileData ) {
		deleteDialog = mDialogUtil.showAlertDoubleDialog(FileSearchActivity.this
				, R.string.alert_dialog_title_delete_file
				, R.string.alert_dialog_content_delete_file
				, new DialogOnClickListener() {
					@Override
					public void clickLeftButton(View view) {
						deleteDialog.dismiss();
					}

					@Override
					public void clickRightButton(View view) {
						deleteDialog.dismiss();
						if ( fileData != null ) {
							File file = fileData.getFile();
							if ( file != null ) {
								// Junk files also lose their file-info and seal-info records,
								// looked up by file name, before the file itself is removed.
								if ( fileData.getType () == C.JUNK_FILE ) {
									workSpace.deleteFileInfo ( file.getName () );
									workSpace.deleteSealInfo ( file.getName () );
								}

								file.delete ();
								// Reloads from disk for the current category and filters it
								// again, so the deleted row goes away.
								selectFileList ( showType );
								filterData ( cetSearch.getText () );
							}
						}
					}
				});
		deleteDialog.show();
	}
	/**
	 * 根据输入框中的值来过滤数据并更新listView
	 *
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<SearchFileItemData> fileNames = new ArrayList<>();
		// With an empty filter the list to sort is dataList itself, so the sort below reorders
		// dataList in place.
		if (TextUtils.isEmpty(filterStr)) {
			fileNames = dataList;
		} else {
			fileNames.clear();
			for (SearchFileItemData fileInfo : dataList) {
				File file = fileInfo.getFile ();

				if ( file != null) {
					String fileName = file.getName();
					// A case-sensitive substring match: "Contract.pdf" matches "tract" but not
					// "contract".
					if (fileName.indexOf(filterStr) != -1
							|| fileName.startsWith(filterStr)) {
						fileNames.add( fileInfo );
					}
				}
			}
		}
		// 按文件名倒序排序
		Collections.sort(fileNames, new SellingComparator());
		searchLocalFileAdapter.updateListView(fileNames);
	}

	/**
	 * Orders by file name, descending: for "a.pdf" and "b.pdf", compare gives
	 * "b.pdf".compareTo("a.pdf") > 0, so "b.pdf" comes first; if either file is null the two count
	 * as equal.
	 */
	private class SellingComparator implements Comparator<SearchFileItemData> {

		public int compare(SearchFileItemData o1, SearchFileItemData o2) {
			File o1file = o1.getFile ();
			File o2file = o2.getFile ();
			int ret = 0;

			if ( o1file != null && o2file != null) {
				String sort1 = o1file.getName();
				String sort2 = o2file.getName();
				ret = sort2.compareTo(sort1);
			}
			return ret;
		}
	}
}
