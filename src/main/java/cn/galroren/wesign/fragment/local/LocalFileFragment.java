/*
 * Lists the PDF files of a local workspace in a swipe-menu list, filtered to all, unsigned, signed
 * or junk files. From the list the user can open a file in the viewer, open an operations screen,
 * search, delete one file or delete a batch. setInfo builds the WorkSpace and fills the list.
 * selectFileList rebuilds dataList from the workspace folders and runs again after every import,
 * move, delete or filter change. An imported PDF is copied into the unsigned folder by
 * AddUnsignedFileTask; any other file is sent to the presenter for conversion, and the answer
 * returns through downloadSuccess or downloadFail to a main-thread Handler. Results from the
 * viewer and search screens move files into the signed or junk folder on background tasks.
 */
package cn.galroren.wesign.fragment.local;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import cn.galroren.wesign.R;
import cn.galroren.wesign.activity.MainActivity;
import cn.galroren.wesign.activity.MoreOperateActivity;
import cn.galroren.wesign.activity.mupdf.MuPDFActivity;
import cn.galroren.wesign.activity.search.local.FileSearchActivity;
import cn.galroren.wesign.activity.user.UserActivity;
import cn.galroren.wesign.adapter.LocalFileAdapter;
import cn.galroren.wesign.adapter.LocalFileAdapter.FileItemData;
import cn.galroren.wesign.adapter.LocalFileAdapter.OnFileItemClickListener;
import cn.galroren.wesign.base.BaseFragment;
import cn.galroren.wesign.constant.C;
import cn.galroren.wesign.db.WorkSpace;
import cn.galroren.wesign.db.manager.PdfDbManager;
import cn.galroren.wesign.ui.dialog.ProgressDialog;
import cn.galroren.wesign.ui.dialog.UserGuideDialog;
import cn.galroren.wesign.ui.popupwindow.FileSortPopupWindow;
import cn.galroren.wesign.ui.popupwindow.MoreMenuPopupWindow;
import cn.galroren.wesign.util.DialogUtil;
import cn.galroren.wesign.util.FileUtil;
import cn.galroren.wesign.util.ResUtil;
import cn.galroren.wesign.util.TUtil;
import cn.galroren.wesign.widget.layout.BatchToolBarLayout;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.tencent.mm.sdk.platformtools.Log;
import com.wevey.selector.dialog.DialogOnClickListener;
import com.wevey.selector.dialog.NormalAlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the View side of LocalFileContract and as the listener for the batch toolbar, the file
 * rows, the more menu and the category popup. mPresenter, viewRoot, mContext and baseInterface
 * come from BaseFragment.
 */
public class LocalFileFragment extends BaseFragment<LocalFilePresenter, LocalFileModel> implements
        View.OnClickListener, BatchToolBarLayout.OnBatchClickListener, OnFileItemClickListener,
        MoreMenuPopupWindow.OnMoreMenuPopupWindowListener, FileSortPopupWindow.OnFileSortPopupWindowListener, LocalFileContract.View {

    private static String TAG = LocalFileFragment.class.getSimpleName();

    private final DialogUtil mDialogUtil = new DialogUtil();
    /**
     * Set in onAttach by casting the host context, so the host must be a MainActivity or the cast
     * throws ClassCastException.
     */
    private MainActivity mainActivity;

    /**
     * Stays null until setInfo runs. AddSignFileTask rebuilds it from workSpaceDir when it is
     * missing; the other paths assume it exists.
     */
    private WorkSpace workSpace;
    private String workSpaceDir;

    /**
     * Current filter, one of C.ALL_FILE, C.UNSIGNED_FILE, C.SIGNED_FILE or C.JUNK_FILE;
     * selectFileList stores it only for one of these values.
     */
    private int showType;
    /**
     * Either 0 or 1: set to 1 by the first back press and reset to 0 by a timer thread after two
     * seconds.
     */
    private int backTimes;
    private boolean isBatchDelete;

    private TextView tvTitle;
    /**
     * Title text saved by showBatchFile and put back by hideBatchFile when batch mode ends.
     */
    private String beforeShow;

    private LinearLayout tvLayout;
    private LinearLayout ivLayout;
    private View vUser;
    private ImageView ivEdit;

    private View laySearchFile;
    private ViewSwitcher vsSearchPanel;

    private ViewSwitcher vsBatchPanel;
    private BatchToolBarLayout btTool;

    private SwipeMenuListView lvFileList;

    private MoreMenuPopupWindow moreMenuPopupWindow;
    private FileSortPopupWindow fileSortPopupWindow;
    /**
     * progressDialogIn covers conversions started from fileBundle and progressDialogOut covers
     * those started from mOpenFilePath; every presenter callback dismisses whichever exists.
     */
    private ProgressDialog progressDialogIn, progressDialogOut;

    private NormalAlertDialog deleteDialog;
    private NormalAlertDialog doDeleteDialog;

    /**
     * Static, so every instance shares it. The order is all, unsigned, signed, junk, and index 0
     * is treated as the first filter shown when initView fills the category popup.
     */
    private static List<ResUtil> resList = new ArrayList<>();

    private LocalFileAdapter localFileAdapter;
    /**
     * The adapter keeps this same list, so it is refilled in place with clear and add rather than
     * replaced. List positions from click, menu and batch callbacks index straight into it.
     */
    private List<FileItemData> dataList = new ArrayList<>();

    /**
     * True only when a file came in through mOpenFilePath; a successful import then also opens the
     * new file in the viewer.
     */
    private boolean isOpenOut = false;

    private String mOpenFilePath;

    /**
     * Runs before initView, so resList is ready when the category popup is built.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
        mContext = mainActivity;

        // Clearing first keeps exactly four entries when the fragment attaches again, since the
        // list is static and would otherwise grow.
        resList.clear();
        resList.add(new ResUtil(R.string.page_local_file_all, R.drawable.icon_all, C.ALL_FILE));
        resList.add(new ResUtil(R.string.page_local_file_unsigned, R.drawable.icon_wait_sign, C.UNSIGNED_FILE));
        resList.add(new ResUtil(R.string.page_local_file_signed, R.drawable.icon_signed, C.SIGNED_FILE));
        resList.add(new ResUtil(R.string.page_local_file_junk, R.drawable.icon_draft, C.JUNK_FILE));
    }

    /**
     * Returns a fragment with an empty argument bundle; the workspace and import data come later
     * through setInfo, setmOpenFilePath and setFileBundle.
     */
    public static LocalFileFragment newInstance() {
        LocalFileFragment fragment = new LocalFileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_doc_local;
    }

    /**
     * Binds the views and listeners. It has to run before selectFileList, because selectFileList
     * calls btTool and localFileAdapter.
     */
    @Override
    public void initView() {
        Log.v(TAG, "initView begins");
        tvTitle = viewRoot.findViewById(R.id.tvTitle);
        tvLayout = viewRoot.findViewById(R.id.tvLayout);
        tvLayout.setOnClickListener(this);

        vUser = viewRoot.findViewById(R.id.layUser);
        vUser.setOnClickListener(this);

        ivLayout = viewRoot.findViewById(R.id.layManage);
        ivEdit = viewRoot.findViewById(R.id.ivEdit);
        ivEdit.setOnClickListener(this);

        laySearchFile = viewRoot.findViewById(R.id.laySearchFile);
        laySearchFile.setOnClickListener(this);

        vsSearchPanel = viewRoot.findViewById(R.id.vsSearchPanel);
        vsSearchPanel.setVisibility(View.VISIBLE);

        vsBatchPanel = viewRoot.findViewById(R.id.vsBatchPanel);
        // Batch toolbar starts hidden; showBatchFile and hideBatchFile swap it with the search
        // panel.
        vsBatchPanel.setVisibility(View.INVISIBLE);

        btTool = viewRoot.findViewById(R.id.layBatchFile);
        // First icon shows the select-all toggle off, second shows it on.
        btTool.setCheckIcon(R.drawable.file_unchecked, R.drawable.file_checked);
        btTool.setOnBatchClickListener(this);

        lvFileList = viewRoot.findViewById(R.id.lvFileList);
        localFileAdapter = new LocalFileAdapter(mainActivity, dataList);
        localFileAdapter.setOnFileItemClickListener(this);
        lvFileList.setAdapter(localFileAdapter);

        moreMenuPopupWindow = new MoreMenuPopupWindow(mainActivity);
        // Item order fixes the positions used in onMoreMenuOptionClick: 0 batch mode, 1 sort by
        // name, 2 by size, 3 by modify time. Sort by name starts with the check icon.
        moreMenuPopupWindow.AddMenuItem(R.string.page_local_file_edit_batch, 0);
        moreMenuPopupWindow.AddMenuItem(R.string.page_local_file_edit_order_by_name, R.drawable.dialog_more_item_check);
        moreMenuPopupWindow.AddMenuItem(R.string.page_local_file_edit_order_by_size, 0);
        moreMenuPopupWindow.AddMenuItem(R.string.page_local_file_edit_order_by_modify, 0);
        moreMenuPopupWindow.setOnMoreMenuPopupWindowListener(this);

        fileSortPopupWindow = new FileSortPopupWindow(mainActivity);
        // The popup lists only the categories not shown now. The first filter is all files (index
        // 0), so that entry is skipped here; showChange rebuilds the list on each switch.
        for (int i = 0; i < resList.size(); i++) {
            if (i != 0) {
                fileSortPopupWindow.addMenuItem(resList.get(i).getStringRes(), resList.get(i).getDrawableRes());
            }
        }
        fileSortPopupWindow.setOnFileSortPopupWindowListener(this);

        // Every row gets the same two swipe buttons. Their order, more then delete, must match the
        // index switch in the menu click listener.
        lvFileList.setMenuCreator(new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "more" item
                SwipeMenuItem moreItem = new SwipeMenuItem(mainActivity);
                moreItem.setBackground(new ColorDrawable(Color.rgb(0xDA, 0xDA, 0xDA)));
                // Converts 90 dp to pixels for the screen density, so the button width stays the
                // same across devices.
                moreItem.setWidth(dp2px(90));
                moreItem.setTitle(mainActivity.getApplicationContext().getString(R.string.page_local_file_more));
                moreItem.setTitleSize(18);
                moreItem.setTitleColor(Color.BLACK);
                menu.addMenuItem(moreItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(mainActivity);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xEC, 0x3E, 0x4A)));
                deleteItem.setWidth(dp2px(90));
                deleteItem.setTitle(mainActivity.getApplicationContext().getString(R.string.page_local_file_delete));
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }

            // Truncates the density-scaled value. For example, 90 dp at density 2.0 becomes 180
            // px, and at 1.5 becomes 135 px.
            private int dp2px(int dp) {
                return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                        getResources().getDisplayMetrics());
            }
        });

        // A tap opens the row's file in the viewer and passes its category, so the result can be
        // sorted back into the right folder.
        lvFileList.setOnItemClickListener((parent, view, position, id) -> {
            FileItemData fileData = getFileData(position);
            File file = fileData.getFile();
            System.out.println(file);
            if (file != null) signFile(file, fileData.getType());
        });

        // A long press turns on batch mode if needed and checks the pressed row. Returning true
        // consumes the event, so the tap listener does not also open the file.
        lvFileList.setOnItemLongClickListener((parent, view, position, id) -> {
            // 开启批量选择
            if (!localFileAdapter.isBatch()) showBatchFile();
            localFileAdapter.setCheck(position, true);
            return true;
        });

        lvFileList.setOnMenuItemClickListener((position, menu, index) -> {
            FileItemData fileData = getFileData(position);
            File file = fileData.getFile();
            // Index 0 is the "more" button and index 1 is "delete", in the order the menu creator
            // added them.
            switch (index) {
                case 0:
                    if (file != null) {
                        Intent intent = new Intent();
                        intent.setClass(mainActivity, MoreOperateActivity.class);
                        // orgType carries the row's category and filePath the absolute path to the
                        // operations screen.
                        intent.putExtra("orgType", fileData.getType());
                        intent.putExtra("filePath", file.getAbsolutePath());
                        startActivity(intent);
                    }
                    break;
                case 1:
                    if (file != null) deleteFile(fileData);
                    break;
                default:
                    break;
            }
        });

    }

    /**
     * Delegates to the presenter; the workspace directory arrives back through setInfo.
     */
    @Override
    public void loadData() {
        mPresenter.loadData();
    }

    /*
     * 初始化workSpaceDir和Work_space
     */
    @Override
    public void setInfo(String dir, Boolean isNew) {
        // Rebuilds the workspace on every call and resets the filter to all files. A new user
        // first sees the two-page import guide.
        workSpace = new WorkSpace(mainActivity);
        workSpace.initWorkSpace(dir);
        workSpaceDir = dir;

        if (isNew) {
            // 显示用户指导
            UserGuideDialog userGuideDialog = new UserGuideDialog(mainActivity);
            userGuideDialog.setResource(new int[]{R.drawable.userguide_import01, R.drawable.userguide_import02});
            userGuideDialog.show();
        }

        this.showType = C.ALL_FILE;
        // Fills the list now so it is visible before any external import finishes.
        selectFileList(this.showType);

        // External open: a .pdf is copied straight into the unsigned area. Any other file is read
        // into bytes and handed to the presenter for conversion, and the result arrives through
        // downloadSuccess or downloadFail. isOpenOut makes a successful import open in the viewer.
        // Exceptions are printed and reported with a failure toast.
        try {
            if (mOpenFilePath != null && !mOpenFilePath.isEmpty()) {
                isOpenOut = true;
                File openFile = new File(mOpenFilePath);
                // A missing file, or one that FileUtil.judgeFileSize rejects, is not imported and
                // the file-limit error dialog is shown instead.
                if (openFile.exists() && FileUtil.judgeFileSize(openFile.getAbsolutePath())) {
                    byte[] bytes = FileUtil.path2byte(mOpenFilePath);
                    String filePath = openFile.getAbsolutePath();
                    String fileName = openFile.getName();
                    // The extension test ignores case, so "Report.PDF" is copied directly and
                    // "notes.docx" goes to conversion.
                    if (filePath.toLowerCase().endsWith(".pdf")) {
                        AddUnsignedFileTask addTask = new AddUnsignedFileTask();
                        addTask.execute(filePath, fileName);
                    } else {
                        progressDialogOut = new ProgressDialog(mainActivity);
                        progressDialogOut.setMessage(mainActivity.getApplicationContext().getString(R.string.progress_wait));
                        progressDialogOut.show();
                        // The file bytes go to the presenter with a generic binary MIME type,
                        // together with the original name; the answer arrives in downloadSuccess,
                        // downloadFail, showMsg or showError.
                        mPresenter.getFilesList(bytes, fileName, "application/octet-stream");
                    }
                } else {
                    mDialogUtil.showAlertErrorDialog(mainActivity, R.string.alert_dialog_content_file_limited_details).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (progressDialogOut != null) progressDialogOut.dismiss();
            Toast.makeText(mainActivity.getApplicationContext(), mainActivity.getString(R.string.page_local_file_add_unsigned_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Closes any open progress dialog before showing the error, so the two do not overlap.
     */
    @Override
    public void showError(String msg) {
        if (progressDialogIn != null) progressDialogIn.dismiss();
        if (progressDialogOut != null) progressDialogOut.dismiss();
        mDialogUtil.showAlertErrorDialog(getActivity(), msg).show();
    }

    /**
     * 转换完成
     */
    @Override
    public void downloadSuccess(String path, String fileName) {
        // Hands the converted file's path and name to the handler, which adds it to the workspace
        // and refreshes the list on the main looper while the fragment is added.
        if (progressDialogIn != null) progressDialogIn.dismiss();
        if (progressDialogOut != null) progressDialogOut.dismiss();

        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putString("fileName", fileName);
        // what 0 marks a finished conversion and what 1 a failed one; the handler reads no other
        // codes.
        msg.what = 0;
        msg.obj = bundle;
        handler.sendMessage(msg);
    }

    /**
     * 转换失败
     */
    @Override
    public void downloadFail() {
        // Sends only the failure code, and the handler shows the convert-failed toast.
        if (progressDialogIn != null) progressDialogIn.dismiss();
        if (progressDialogOut != null) progressDialogOut.dismiss();

        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    /**
     * 显示消息
     */
    @Override
    public void showMsg(String msg) {
        // The toast uses the application context, so it does not depend on this fragment's host
        // still being shown.
        if (progressDialogIn != null) progressDialogIn.dismiss();
        if (progressDialogOut != null) progressDialogOut.dismiss();

        Toast.makeText(mainActivity.getApplication(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Request code 2 comes from signFile and code 4 from searchFile, and both return filePath,
     * fileName, orgType and isJunk. A junk file returned with isJunk false moves to signed, a
     * signed file with isJunk true moves to junk, and an unsigned file moves to junk or signed.
     * Other combinations change nothing. Each move deletes the source after a successful copy and
     * never overwrites.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2 || requestCode == 4) {
            if (data == null) return;
            String filePath = data.getStringExtra("filePath");
            String fileName = data.getStringExtra("fileName");
            // A result without orgType is handled as an unsigned file.
            int orgType = data.getIntExtra("orgType", C.UNSIGNED_FILE);
            boolean isJunk = data.getBooleanExtra("isJunk", false);
            if (orgType == C.JUNK_FILE) {
                if (!isJunk) {
                    AddSignFileTask signTask = new AddSignFileTask(filePath, fileName, true, false);
                    signTask.execute();
                }
            } else if (orgType == C.SIGNED_FILE) {
                if (isJunk) {
                    AddJunkFileTask junkTask = new AddJunkFileTask(filePath, fileName, true, false);
                    junkTask.execute();
                }
            } else if (orgType == C.UNSIGNED_FILE) {
                if (isJunk) {
                    AddJunkFileTask junkTask = new AddJunkFileTask(filePath, fileName, true, false);
                    junkTask.execute();
                } else {
                    AddSignFileTask signTask = new AddSignFileTask(filePath, fileName, true, false);
                    signTask.execute();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Matches the clicked view by reference against the four views registered in initView.
     */
    @Override
    public void onClick(View v) {
        if (v == vUser) {
            TUtil.openActivity(mainActivity, UserActivity.class);
            // Opens the user screen and finishes the host activity, with a slide-in-from-left
            // animation.
            mainActivity.finish();
            getActivity().overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        } else if (v == ivEdit) {
            // The edit icon leaves batch mode when it is on, and otherwise opens the more menu
            // under the manage area.
            if (localFileAdapter.isBatch()) hideBatchFile();
            else moreMenuPopupWindow.showPopWindow(ivLayout);
        } else if (v == laySearchFile) {
            searchFile();
        } else if (v == tvLayout) {
            fileSortPopupWindow.showPopWindow(tvLayout);
        }
    }

    /**
     * For positions 1 to 3, the check icon moves to the chosen sort entry and the adapter gets
     * sort mode 0 (name), 1 (size) or 2 (modify time).
     */
    @Override
    public void onMoreMenuOptionClick(int position) {
        if (position == 0) {
            showBatchFile();
        } else if (position == 1) {
            moreMenuPopupWindow.cleanIcon();
            moreMenuPopupWindow.setIcon(position, R.drawable.dialog_more_item_check);
            localFileAdapter.setSort(0);
        } else if (position == 2) {
            moreMenuPopupWindow.cleanIcon();
            moreMenuPopupWindow.setIcon(position, R.drawable.dialog_more_item_check);
            localFileAdapter.setSort(1);
        } else if (position == 3) {
            moreMenuPopupWindow.cleanIcon();
            moreMenuPopupWindow.setIcon(position, R.drawable.dialog_more_item_check);
            localFileAdapter.setSort(2);
        }
    }

    /**
     * The position refers to the popup's current item list, which showChange maps back to a
     * category before the list is refilled.
     */
    @Override
    public void onMoreChooseOptionClick(int position) {
        showChange(position);
        selectFileList(this.showType);
    }

    /**
     * Finds the category whose string equals the chosen popup item, sets showType and the title to
     * it, and rebuilds the popup with every other category. For example, showing all with popup
     * [unsigned, signed, junk], picking position 1 sets SIGNED_FILE and the popup becomes [all,
     * unsigned, junk]. If no text matches, nothing changes.
     */
    private void showChange(int position) {
        for (int i = 0; i < resList.size(); i++) {
            if (fileSortPopupWindow.getMenuItem(position).equals(getString(resList.get(i).getStringRes()))) {
                this.showType = resList.get(i).getType();
                tvTitle.setText(getString(resList.get(i).getStringRes()));

                fileSortPopupWindow.removeAllChooseItem();
                for (int j = 0; j < resList.size(); j++) {
                    if (j != i)
                        fileSortPopupWindow.addMenuItem(resList.get(j).getStringRes(), resList.get(j).getDrawableRes());
                }

                break;
            }
        }
    }

    @Override
    public void onFileItemCheckClick(View v, int position) {
    }

    /**
     * Unchecking any single row turns the select-all toggle off.
     */
    @Override
    public void onFileItemCancleClick(View v, int position) {
        btTool.setChecked(false);
    }

    /**
     * Value 1 checks every row, 2 unchecks every row, and 3 deletes the checked rows after
     * confirmation.
     */
    @Override
    public void onBatchOperate(int value) {
        if (value == 1) {
            localFileAdapter.setCheckAll(true);
        } else if (value == 2) {
            localFileAdapter.setCheckAll(false);
        } else if (value == 3) {
            deleteFile(localFileAdapter.getCheckMap());
        }
    }

    /**
     * Copies a file into the workspace's unsigned folder off the main thread. It takes
     * execute(sourcePath, targetName) and returns null when fewer than two parameters are given or
     * the workspace copy fails.
     */
    private class AddUnsignedFileTask extends AsyncTask<String, Integer, File> {
        private ProgressDialog progressDialog;
        private String filePath;
        private String fileName;

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(mainActivity);
            progressDialog.setMessage(getString(R.string.progress_wait));
            progressDialog.show();
        }

        protected void onPostExecute(File result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result != null) {
                Toast.makeText(mainActivity.getApplicationContext(), mainActivity.getString(R.string.page_local_file_add_unsigned_success), Toast.LENGTH_SHORT).show();

                selectFileList(showType);
                // Set only for external opens through setInfo, so imports from fileBundle stay in
                // the list without opening the viewer.
                if (isOpenOut) {
                    signFile(result, C.UNSIGNED_FILE);
                }
            } else {
                Toast.makeText(mainActivity.getApplicationContext(), mainActivity.getString(R.string.page_local_file_add_unsigned_failed), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected File doInBackground(String... params) {
            File file = null;
            if (params != null && params.length >= 2) {
                // The source path and the name of its copy in the unsigned folder.
                this.filePath = params[0];
                this.fileName = params[1];
                file = workSpace.addUnSignedFile(this.filePath, this.fileName);
            }
            return file;
        }
    }

    /**
     * Copies a file into the signed folder in the background. When isDelete is set it then removes
     * the source, and isOverwrite is passed through to the workspace.
     */
    private class AddSignFileTask extends AsyncTask<String, Integer, File> {
        private ProgressDialog progressDialog;
        private String filePath;
        private String fileName;
        private boolean isDelete;
        private boolean isOverwrite;

        public AddSignFileTask(String filePath, String fileName, boolean isDelete, boolean isOverwrite) {
            this.filePath = filePath;
            this.fileName = fileName;
            this.isDelete = isDelete;
            this.isOverwrite = isOverwrite;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(mainActivity);
            progressDialog.setMessage(getString(R.string.progress_wait));
            progressDialog.show();
            // doInBackground uses workSpace, so it is rebuilt here on the main thread if setInfo
            // has not yet created it in this instance.
            if (workSpace == null) {
                workSpace = new WorkSpace(mainActivity);
                workSpace.initWorkSpace(workSpaceDir);
            }
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            progressDialog.dismiss();
            if (file != null) {
                Toast.makeText(mainActivity.getApplicationContext(), mainActivity.getString(R.string.page_local_file_add_signed_success), Toast.LENGTH_SHORT).show();

                selectFileList(showType);
            } else {
                Toast.makeText(mainActivity.getApplicationContext(), mainActivity.getString(R.string.page_local_file_add_signed_failed), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected File doInBackground(String... params) {
            File file = workSpace.addSignedFile(this.filePath, this.fileName, this.isOverwrite);
            // The source is removed only when the copy returned a file, so a failed copy leaves
            // the original in place.
            if (isDelete && file != null) {
                FileUtil.deleteFile(this.filePath);
            }
            return file;
        }
    }

    /**
     * Same flow as AddSignFileTask, but it copies into the junk folder through addTmpFile and
     * shows the junk messages.
     */
    private class AddJunkFileTask extends AsyncTask<String, Integer, File> {
        private ProgressDialog progressDialog;
        private String filePath;
        private String fileName;
        private boolean isDelete;
        private boolean isOverwrite;

        public AddJunkFileTask(String filePath, String fileName, boolean isDelete, boolean isOverwrite) {
            this.filePath = filePath;
            this.fileName = fileName;
            this.isDelete = isDelete;
            this.isOverwrite = isOverwrite;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(mainActivity);
            progressDialog.setMessage(getString(R.string.progress_wait));
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            progressDialog.dismiss();
            if (file != null) {
                Toast.makeText(mainActivity.getApplicationContext(), mainActivity.getString(R.string.page_local_file_junk_add_success), Toast.LENGTH_SHORT).show();

                selectFileList(showType);
            } else {
                Toast.makeText(mainActivity.getApplicationContext(), mainActivity.getString(R.string.page_local_file_junk_add_failed), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected File doInBackground(String... params) {
            File file = workSpace.addTmpFile(this.filePath, this.fileName, this.isOverwrite);
            if (isDelete && file != null) {
                FileUtil.deleteFile(this.filePath);
            }
            return file;
        }
    }

    /**
     * Must be set before setInfo runs, because setInfo is where this path is read and imported.
     */
    public void setmOpenFilePath(String mOpenFilePath) {
        this.mOpenFilePath = mOpenFilePath;
    }

    /*
     * 根据选择的不同，展示文件列表
     */
    private void selectFileList(int position) {
        // For ALL_FILE, rows are added signed first, then unsigned, then junk. An unknown value
        // returns right after the clear, without storing showType, resetting checks or notifying
        // the adapter.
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
        showType = position;
        // Positions now point at different files, so all checks and the select-all toggle are
        // reset before the adapter redraws.
        btTool.setChecked(false);
        localFileAdapter.setCheckAll(false);
        Log.v(TAG, "localFileAdapter.notifyDataSetChanged() begins");
        localFileAdapter.notifyDataSetChanged();
    }

    /**
     * 添加signedFiles文件列表到总fileList中
     */
    @SuppressLint("DefaultLocale")
    private void fillSignedFileList() {
        // A null array from the workspace adds no rows. Each file becomes a row with the signed
        // icon and category.
        File[] signedFileList = workSpace.getSignedFiles();
        if (signedFileList != null) {
            for (File file : signedFileList) {
                FileItemData fileItemData = new FileItemData();
                fileItemData.setIconId(R.drawable.icon_file_signed);
                fileItemData.setFile(file);
                fileItemData.setType(C.SIGNED_FILE);
                dataList.add(fileItemData);
            }
        }
    }

    /**
     * 添加UnSignedFiles文件列表到总fileList中
     */
    @SuppressLint("DefaultLocale")
    private void fillUnSignedFileList() {
        // Same as the signed fill but for the unsigned folder, with its own icon and category.
        File[] unsignedFileList = workSpace.getUnSignedFiles();
        if (unsignedFileList != null) {
            for (File file : unsignedFileList) {
                FileItemData fileItemData = new FileItemData();
                fileItemData.setIconId(R.drawable.icon_file_unsigned);
                fileItemData.setFile(file);
                fileItemData.setType(C.UNSIGNED_FILE);
                dataList.add(fileItemData);
            }
        }
    }

    /**
     * 添加TmpFiles文件列表到总fileList中
     */
    @SuppressLint("DefaultLocale")
    private void fillTmpFileList() {
        // Same as the other fills but for the junk folder; the JUNK_FILE type later decides the
        // extra cleanup on delete.
        File[] tmpFileList = workSpace.getTmpFiles();

        if (tmpFileList != null) {
            for (File file : tmpFileList) {
                FileItemData fileItemData = new FileItemData();
                fileItemData.setIconId(R.drawable.icon_file_junk);
                fileItemData.setFile(file);
                fileItemData.setType(C.JUNK_FILE);
                dataList.add(fileItemData);
            }
        }
    }

    /**
     * Position indexes dataList directly, so an out-of-range position throws
     * IndexOutOfBoundsException.
     */
    private FileItemData getFileData(int position) {
        return dataList.get(position);
    }

    /**
     * Opens the file in MuPDFActivity as a path-only Uri with ACTION_VIEW. It uses request code 2,
     * so the returned result is handled in onActivityResult.
     */
    private void signFile(File file, int type) {
        System.out.println("显示文件");
        Uri uri = new Uri.Builder().path(file.getAbsolutePath()).build();
        Intent intent = new Intent(mainActivity, MuPDFActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        intent.putExtra("orgType", type);
        startActivityForResult(intent, 2);
    }

    /**
     * Saves the current title, blocks title clicks, clears earlier checks and swaps the search
     * panel for the batch toolbar.
     */
    private void showBatchFile() {
        isBatchDelete = true;
        beforeShow = (String) tvTitle.getText();
        tvTitle.setText(R.string.page_local_file_edit_batch);
        tvTitle.setClickable(false);

        ivEdit.setBackgroundResource(R.drawable.icon_edited);
        localFileAdapter.setCheckAll(false);
        localFileAdapter.setBatch(true);

        vsSearchPanel.setVisibility(View.INVISIBLE);
        vsBatchPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes showBatchFile: restores the saved title, the edit icon and the search panel, and
     * clears every check.
     */
    private void hideBatchFile() {
        isBatchDelete = false;
        tvTitle.setText(beforeShow);
        tvTitle.setClickable(true);

        ivEdit.setBackgroundResource(R.drawable.icon_edit);
        localFileAdapter.setBatch(false);
        localFileAdapter.setCheckAll(false);

        vsSearchPanel.setVisibility(View.VISIBLE);
        vsBatchPanel.setVisibility(View.INVISIBLE);
    }

    /**
     * Passes the current filter so the search screen can scope its results. It uses request code
     * 4, and the returned moves are handled in onActivityResult.
     */
    private void searchFile() {
        Intent intent = new Intent();
        intent.putExtra("showType", showType);
        intent.setClass(mainActivity, FileSearchActivity.class);
        startActivityForResult(intent, 4);
    }

    /**
     * Asks for confirmation first; the left button only closes the dialog. On confirm, a junk file
     * also has its file-info and seal records removed by name from the workspace. Every file loses
     * its PDF database entry by name, is deleted from disk, and the list is refilled.
     */
    private void deleteFile(final FileItemData fileData) {
        deleteDialog = mDialogUtil.showAlertDoubleDialog(mainActivity,
                R.string.alert_dialog_title_delete_file,
                R.string.alert_dialog_content_delete_file,
                new DialogOnClickListener() {

                    @Override
                    public void clickLeftButton(View view) {
                        deleteDialog.dismiss();
                    }

                    @Override
                    public void clickRightButton(View view) {
                        deleteDialog.dismiss();
                        if (fileData != null) {
                            File file = fileData.getFile();
                            if (file != null) {
                                if (fileData.getType() == C.JUNK_FILE) {
                                    workSpace.deleteFileInfo(file.getName());
                                    workSpace.deleteSealInfo(file.getName());
                                }
                                PdfDbManager pdfDbManager = new PdfDbManager(mainActivity);
                                pdfDbManager.deleteFile(file.getName());
                                file.delete();
                                selectFileList(showType);
                            }
                        }
                    }
                });
        deleteDialog.show();
    }

    /**
     * An empty or null selection shows the nothing-chosen error and no dialog. Only keys mapped to
     * true are deleted, and each key is a position in the current dataList. All deletions run
     * before the list is refilled, so the positions stay valid throughout the loop.
     */
    private void deleteFile(final SparseArray<Boolean> checkFile) {
        if (checkFile == null || checkFile.size() < 1) {
            mDialogUtil.showAlertErrorDialog(
                    mainActivity,
                    R.string.alert_dialog_title_no_choose,
                    getString(R.string.alert_dialog_content_no_choose)).show();
            return;
        }

        doDeleteDialog = mDialogUtil.showAlertDoubleDialog(mainActivity,
                R.string.alert_dialog_title_delete_file,
                R.string.alert_dialog_content_delete_file,
                new DialogOnClickListener() {

                    @Override
                    public void clickLeftButton(View view) {
                        doDeleteDialog.dismiss();
                    }

                    @Override
                    public void clickRightButton(View view) {
                        doDeleteDialog.dismiss();
                        for (int i = 0; i < checkFile.size(); i++) {
                            int position = checkFile.keyAt(i);
                            Boolean bCheck = checkFile.get(position);
                            if (bCheck != null && bCheck) {
                                FileItemData fileData = getFileData(position);
                                if (fileData != null) {
                                    File file = fileData.getFile();
                                    if (file != null) {
                                        if (fileData.getType() == C.JUNK_FILE) {
                                            workSpace.deleteFileInfo(file.getName());
                                            workSpace.deleteSealInfo(file.getName());
                                        }
                                        new PdfDbManager(mainActivity).deleteFile(file.getName());
                                        file.delete();
                                    }
                                }
                            }
                        }
                        // Batch mode ends before the refill, so the rebuilt list shows no check
                        // boxes.
                        hideBatchFile();
                        selectFileList(showType);
                    }
                });
        doDeleteDialog.show();
    }

    /**
     * Set by showBatchFile. Cleared by hideBatchFile or through setBatchDelete, including from onBackPressed.
     */
    public boolean isBatchDelete() {
        // Read and cleared by onBackPressed to decide whether back leaves batch mode or counts
        // toward exiting.
        return isBatchDelete;
    }

    public void setBatchDelete(boolean batchDelete) {
        isBatchDelete = batchDelete;
    }


    /**
     * 从其他app导入文件时，用以传递数据
     */
    private Bundle fileBundle;

    /**
     * Supplies the bundle read by getImportData on the next resume; the bundle is cleared after it
     * is read and on pause or stop.
     */
    public void setFileBundle(Bundle fileBundle) {
        this.fileBundle = fileBundle;
    }

    /**
     * 当从其他APP导入文件时，拿到传入的文件数据
     */
    private void getImportData() {
        // Reads filePath, fileName and isPDF from the bundle, where isPDF defaults to true. A PDF
        // is copied by AddUnsignedFileTask; anything else is read into bytes and sent to the
        // presenter under progressDialogIn. isOpenOut is not set, so the result stays in the list
        // without opening.
        baseInterface.setSelectedFragment(this);
        if (fileBundle == null || fileBundle.size() == 0) return;

        String filePath = fileBundle.getString("filePath");
        String fileName = fileBundle.getString("fileName");
        boolean isPDF = fileBundle.getBoolean("isPDF", true);
        // Cleared once read, so the resume that follows (the tab switch) does not import it again.
        fileBundle.clear();

        if (isPDF) {
            AddUnsignedFileTask addTask = new AddUnsignedFileTask();
            addTask.execute(filePath, fileName);
        } else {
            String path = Environment.getExternalStorageDirectory() + "/草稿箱.pdf";
            System.out.println(path);
            // Stays empty when FileUtil.path2byte throws IOException; the exception is printed.
            byte[] bytes = new byte[0];
            try {
                bytes = FileUtil.path2byte(filePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            progressDialogIn = new ProgressDialog(mainActivity);
            progressDialogIn.setMessage(getString(R.string.progress_wait));
            progressDialogIn.show();
            mPresenter.getFilesList(bytes, fileName, "application/octet-stream");
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Clears any pending import data, so leaving the screen before a resume drops it.
     */
    @Override
    public void onPause() {
        if (fileBundle != null && fileBundle.size() != 0)
            fileBundle.clear();
        super.onPause();
    }


    /**
     * Marks this fragment as selected and starts any pending import, then refreshes the list from
     * disk. The import tasks refresh the list again when they finish.
     */
    @Override
    public void onResume() {
        baseInterface.setSelectedFragment(this);
        super.onResume();

        getImportData();
        selectFileList(this.showType);
    }

    /**
     * Clears the import bundle whether or not it holds data.
     */
    @Override
    public void onStop() {
        if (fileBundle != null)
            fileBundle.clear();
        super.onStop();
    }

    /**
     * In batch mode, back leaves batch mode and clears the flag. Otherwise the first press shows a
     * toast, and a second press within two seconds finishes the host. For example, presses at 0 s
     * and 1.5 s exit, while presses at 0 s and 2.5 s show the toast twice.
     */
    @Override
    public void onBackPressed() {
        if (this.isBatchDelete()) {
            if (localFileAdapter.isBatch()) hideBatchFile();
            this.setBatchDelete(false);
        } else {
            if (backTimes == 0) {
                Toast.makeText(mainActivity.getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                backTimes = 1;
                // The timer thread sleeps 2000 ms and resets backTimes in a finally block, so the
                // counter resets even when the sleep is interrupted.
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } finally {
                            backTimes = 0;
                        }
                    }
                }.start();
            } else {
                mainActivity.finish();
            }
        }
    }

    //处理其他应用传过来的pdf文件以及doc或者docx

    private Handler handler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper and does nothing when the fragment is no longer added. On what 0
        // it copies the converted file into the unsigned folder under the name from
        // FileUtil.getFilePrefix(fileName) plus ".pdf", refreshes the list, and opens the copy in
        // the viewer for external opens. The success toast shows even when the message carries no
        // bundle.
        public void handleMessage(Message msg) {
            if (isAdded()) {
                if (msg.what == 0) {
                    if (msg.obj != null) {
                        Bundle bundle = (Bundle) msg.obj;
                        String path = bundle.getString("path");
                        String fileName = bundle.getString("fileName");
                        //将转换完成的pdf文件添加到workspace中
                        File unSignFile = workSpace.addUnSignedFile(path, FileUtil.getFilePrefix(fileName) + ".pdf");
                        selectFileList(showType);
                        if (isOpenOut && unSignFile != null) {
                            signFile(new File(unSignFile.getAbsolutePath()), 7);
                        }
                    }
                    Toast.makeText(mainActivity.getApplication(), mainActivity.getApplicationContext().getString(R.string.page_local_file_convert_success), Toast.LENGTH_SHORT).show();
                } else if (msg.what == 1) {
                    Toast.makeText(mainActivity.getApplication(), mainActivity.getApplicationContext().getString(R.string.page_local_file_convert_failed), Toast.LENGTH_SHORT).show();
                }
            }
            super.handleMessage(msg);
        }
    };
}
