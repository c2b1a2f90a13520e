/*
 * Shows the envelope list delivered by the presenter in a pull-to-refresh ListView, with paging
 * through the footer row or by scrolling to the end, and a popup that switches the list type.
 * Opening an envelope is a chain of presenter callbacks: getEnvelopeInfo, showEnvelopeStatus,
 * showDocList, checkCache, getCacheResult, getRecipientId, getFormSuccess, then signFile either
 * directly or after a download. Each step leaves ids, names and the status in fields that later
 * steps read, so the callbacks must arrive in that order. Load-more and download results are
 * posted to a main-looper Handler, which acts only while the fragment is added.
 */
package cn.galroren.wesign.fragment.cloud;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import cn.galroren.restful.bean.response.EnvelopeFilesEntity;
import cn.galroren.restful.bean.response.EnvelopeListEntity;
import cn.galroren.wesign.R;
import cn.galroren.wesign.activity.MainActivity;
import cn.galroren.wesign.activity.mupdf.MuPDFActivity;
import cn.galroren.wesign.activity.search.cloud.FileSearchActivity;
import cn.galroren.wesign.activity.user.UserActivity;
import cn.galroren.wesign.adapter.CloudFileAdapter;
import cn.galroren.wesign.base.BaseFragment;
import cn.galroren.wesign.ui.dialog.ProgressDialog;
import cn.galroren.wesign.ui.dialog.ProgressFileDialog;
import cn.galroren.wesign.ui.popupwindow.FileSortPopupWindow;
import cn.galroren.wesign.util.DialogUtil;
import cn.galroren.wesign.util.FileUtil;
import cn.galroren.wesign.util.ResUtil;
import cn.galroren.wesign.util.TUtil;

import com.kymjs.rxvolley.client.ProgressListener;
import com.wevey.selector.dialog.DialogOnItemClickListener;
import com.wevey.selector.dialog.NormalSelectionDialog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 对界面进行部分布局设置，绑定presenter,执行presenter处理的方法
 */
public class CloudFileFragment extends BaseFragment<CloudFilePresenter, CloudFileModel>
        implements View.OnClickListener, FileSortPopupWindow.OnFileSortPopupWindowListener, CloudFileContract.View {

    private LinearLayout tvLayout;
    private TextView tvTitle;
    private MainActivity mainActivity;
    private FileSortPopupWindow fileSortPopupWindow;
    /**
     * Static, so one list is shared by every instance; onAttach clears and refills it. Each entry
     * pairs a label, an icon and the numeric list type that is sent to the presenter.
     */
    private static List<ResUtil> resList = new ArrayList<>();
    private final DialogUtil mDialogUtil = new DialogUtil();

    private List<EnvelopeListEntity.ResultDataEntity.EnvelopesEntity.RecipientsEntity> recipientList;
    private NormalSelectionDialog fileDialog;
    /**
     * Size of the chosen document, narrowed to int from getSize(); it becomes the download
     * dialog's maximum after being multiplied by 1024.
     */
    private int fileSize;
    /**
     * mType is the current list type as a string, "7" after onAttach; mDocId and mFilePath come
     * from the document picked in showDocList and from the cache lookup.
     */
    private String mType,mRecipientId,mDocId,mFilePath;
    private String mEnvelopeId, mSenderId, mEnvelopeType, mStatus;
    /**
     * Set by getCacheResult and read in getFormSuccess to choose between opening the cached file
     * and downloading it.
     */
    private boolean isCached = false;
    private int pos = -1;

    private View vBack, laySearchFile;
    private ViewSwitcher vsSearchPanel;
    private CloudFileAdapter cloudFileAdapter;
    private List<CloudFileAdapter.ImportFileItemData> importDataList = new ArrayList<>();
    private ListView lvFileList;
    private PtrClassicFrameLayout mPtrClassicFrameLayout;
    /**
     * isLastRow is kept by onScroll; isLoading stops a second page request from starting while one
     * is still pending.
     */
    private boolean isLastRow, isError, isLoading;
    private View footerView;
    private ProgressFileDialog progressFileDialog;
    private String mFileUrl, mFileName;
    /**
     * Back-press counter; a background thread writes it, and volatile makes that write visible to
     * the UI thread.
     */
    private volatile int times = 0;
    /**
     * Envelope status from showEnvelopeStatus; signFile turns it into the isSignedByMe extra.
     */
    private int status;
    /**
     * progressDialogFile covers the envelope and document fetch; progressListenerList covers a
     * reload after the type changes.
     */
    private ProgressDialog progressDialogFile, progressListenerList;
    private ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgress(long transferredBytes, long totalSize) {
            // Reports transferred bytes to the download dialog. That dialog exists by this point,
            // because downloads only start on the uncached path, which creates it first in
            // showNormalDownloadDialog.
            progressFileDialog.setProgress(transferredBytes);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        mainActivity = (MainActivity)context;
        mContext = mainActivity;

        mType = "7";
        // The list is static, so it is cleared first; without this, every attach would append
        // another five entries.
        resList.clear();
        // Entry 0 has type 7, the same as the default mType, so initView and showChange can leave
        // it out of the popup.
        resList.add(new ResUtil(R.string.page_cloud_file_all, R.drawable.icon_all, Integer.parseInt("7")));
        resList.add(new ResUtil(R.string.page_cloud_file_wait_me, R.drawable.icon_wait_sign, Integer.parseInt("8")));
        resList.add(new ResUtil(R.string.page_cloud_file_wait_other, R.drawable.icon_wait_sign,Integer.parseInt("9")));
        resList.add(new ResUtil(R.string.page_cloud_file_finish, R.drawable.icon_signed,Integer.parseInt("2")));
        resList.add(new ResUtil(R.string.page_cloud_file_junk, R.drawable.icon_draft, Integer.parseInt("0")));
    }

    public static CloudFileFragment newInstance() {
        // An empty Bundle keeps getArguments() non-null for the later reads and writes of the push
        // keys.
        CloudFileFragment fragment = new CloudFileFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_doc_cloud;
    }

    @Override
    public void initView () {

        lvFileList = (ListView) viewRoot.findViewById(R.id.cloudListView);
        tvLayout = (LinearLayout) viewRoot.findViewById(R.id.tvLayout);
        tvLayout.setOnClickListener(this);
        tvTitle = (TextView)viewRoot.findViewById(R.id.tvTitle);
        vBack =  viewRoot.findViewById(R.id.layUser);
        vBack.setOnClickListener(this);
        laySearchFile =  viewRoot.findViewById(R.id.laySearchFile);
        laySearchFile.setOnClickListener(this);
        vsSearchPanel = (ViewSwitcher)viewRoot.findViewById(R.id.vsSearchPanel);
        vsSearchPanel.setVisibility(View.VISIBLE);

        // The footer is also a list row, so lvFileList.getCount() is one higher than the number of
        // loaded envelopes.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.listview_cloudfile_footerview, null);
        lvFileList.addFooterView(footerView);
        footerView.findViewById(R.id.footerTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(getString(R.string.page_cloud_file_loadmore_loading));
                isLoading = true;
                footerView.findViewById(R.id.footerTextView).setEnabled(false);
                // The offset is the number of loaded envelopes: 20 rows plus the footer gives
                // getCount() 21, so the request starts at 20.
                mPresenter.getEnvelopesList(mType, lvFileList.getCount()-1);
                isError = false;
            }
        });

        fileSortPopupWindow = new FileSortPopupWindow(mainActivity);
        for (int i = 0; i < resList.size(); i++) {
            // Leaves out entry 0, the default type, so the popup offers only the other four types.
            if (i != 0)
                fileSortPopupWindow.addMenuItem(resList.get(i).getStringRes(), resList.get(i).getDrawableRes());
        }

        fileSortPopupWindow.setOnFileSortPopupWindowListener(this);
        cloudFileAdapter = new CloudFileAdapter(lvFileList.getContext(), importDataList);
        lvFileList.setAdapter(cloudFileAdapter);
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) viewRoot.findViewById(R.id.lvCloudFileList);

        mPtrClassicFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                // Pulling to refresh is allowed only when the list cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lvFileList,
                        header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Closes any open document picker, because the entry it belongs to is about to be
                // replaced.
                if (fileDialog != null)
                    fileDialog.dismiss();
                importDataList.clear();
                // Reloads from offset 0 and re-enables paging. The load-finished state from code 6
                // disabled the footer, so it must be enabled again here.
                mPresenter.loadData(importDataList,mType,0);
                footerView.findViewById(R.id.footerTextView).setEnabled(true);
                isLoading = false;

            }
        });

        lvFileList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging starts only when scrolling stops on the last row and no request is
                // already pending.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isLastRow) {
                    if (!isLoading) {
                        showLoading(getString(R.string.page_cloud_file_loadmore_loading));
                        isLoading = true;
                        footerView.findViewById(R.id.footerTextView).setEnabled(false);
                        mPresenter.getEnvelopesList(mType, lvFileList.getCount()-1);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With first 15, visible 6 and total 21, 21 >= 21 makes the last row visible. The
                // footer counts in the total, and an empty list never counts as the last row.
                if (firstVisibleItem + visibleItemCount >= totalItemCount
                        && totalItemCount > 0) {
                    isLastRow = true;
                } else {
                    isLastRow = false;
                }
            }
        });

        lvFileList.setOnItemClickListener((parent, view, position, id) -> {
            if (position >= importDataList.size()) {
                return; // the footer row, which loads more through its own text
            }
            CloudFileAdapter.ImportFileItemData data = getImportFileData(position);
            EnvelopeListEntity.ResultDataEntity.EnvelopesEntity entity = data.getEnvelopesEntity();
            mEnvelopeId = entity.getBasicInfo().getEnvelopeId();
            recipientList = entity.getRecipients();
            // The sender id, type and status are kept as strings because they travel as string
            // extras to the viewer.
            mSenderId = Integer.toString(entity.getBasicInfo().getSender().getUserId());
            mEnvelopeType = Integer.toString(entity.getBasicInfo().getType());
            mStatus = Integer.toString(entity.getBasicInfo().getStatus());
            // Status 0 shows only the page_cloud_file_draft message; no fetch is made.
            if (mStatus.equals("0")) {
                showMsg(getString(R.string.page_cloud_file_draft));
            } else {
                // This dialog is closed in showEnvelopeStatus, or in showMsg if the presenter
                // reports an error.
                progressDialogFile = new ProgressDialog(mainActivity);
                progressDialogFile.setMessage(getString(R.string.progress_wait));
                progressDialogFile.show();
                mPresenter.getEnvelopeInfo(mEnvelopeId, entity.getBasicInfo().getStatus());
            }
        });
    }

    /**
     * Shows the footer spinner with a message; hiddenLoading below hides it and sets the text for
     * the final state.
     */
    public void showLoading(String msg) {
        footerView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        ((TextView) footerView.findViewById(R.id.footerTextView)).setText(msg);
    }

    public void hiddenLoading(String msg) {
        footerView.findViewById(R.id.progressBar).setVisibility(View.GONE);
        ((TextView) footerView.findViewById(R.id.footerTextView)).setText(msg);
    }

    @Override
    public void loadMoreError() {
        // Load-more results go through mHandler with a 100 ms delay: code 5 means error, 4 means
        // success and 6 means there is nothing more to load.
        Message msg = new Message();
        msg.what = 5;
        mHandler.sendMessageDelayed(msg, 100);
    }

    @Override
    public void loadMoreSuccess() {
        Message msg = new Message();
        msg.what = 4;
        mHandler.sendMessageDelayed(msg, 100);
    }

    @Override
    public void loadMoreFinish() {
        Message msg = new Message();
        msg.what = 6;
        mHandler.sendMessageDelayed(msg, 100);
    }

    @Override
    public void loadData() {
        // autoRefresh drives the refresh handler's onRefreshBegin, so the first load follows the
        // same path as a manual pull.
        mPtrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrClassicFrameLayout.autoRefresh(true);
            }
        }, 200);

    }

    private CloudFileAdapter.ImportFileItemData getImportFileData(int position) {
        return importDataList.get(position);
    }

    private void doPush() {
        // The flag is reset first so that the next list load does not open the same envelope
        // again.
        getArguments().putInt("isNotification", 0);
        mEnvelopeId = getArguments().getString("envelopeId");
        mStatus = getArguments().getString("status");
        mRecipientId = getArguments().getString("recipientId");
        mSenderId = getArguments().getString("senderId");
        mEnvelopeType = getArguments().getString("envelopeType");

        progressDialogFile = new ProgressDialog(mainActivity);
        progressDialogFile.setMessage(getString(R.string.progress_wait));
        progressDialogFile.show();

        mPresenter.setRecipientId(mRecipientId);
        // The status argument must hold an integer string, or parseInt throws
        // NumberFormatException.
        mPresenter.getEnvelopeInfo(mEnvelopeId,Integer.parseInt(mStatus));
    }

    @Override
    public void showEnvelopeStatus(int status) {
        progressDialogFile.dismiss();
        this.status = status;
        mPresenter.getFilesByEnvelopes(mEnvelopeId);
    }

    @Override
    public void getEnvelopListsSuccess(List<CloudFileAdapter.ImportFileItemData> cloudFileListData) {

        // The refresh header is closed one second later.
        mPtrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrClassicFrameLayout.refreshComplete();
            }
        }, 1000);

        // The list contents are replaced by the data passed in; null leaves the list empty.
        importDataList.clear();
        if (cloudFileListData != null) {
            importDataList.addAll(cloudFileListData);
        }
        if (progressListenerList != null)
            progressListenerList.dismiss();

        // Statuses 2 and 3 share the signed icon. Any status not matched below keeps the icon it
        // already has.
        for (CloudFileAdapter.ImportFileItemData data : importDataList) {
            switch (data.getEnvelopesEntity().getBasicInfo().getStatus()) {
                case 0:
                    data.setIconId(R.drawable.icon_file_junk);
                    break;
                case 3:
                    data.setIconId(R.drawable.icon_file_signed);
                    break;
                case 2:
                    data.setIconId(R.drawable.icon_file_signed);
                    break;
                case 8:
                    data.setIconId(R.drawable.icon_file_unsigned);
                    break;
                case 9:
                    data.setIconId(R.drawable.icon_cloud_file_wait_other);
                    break;
                case 13:
                    // Status 13 takes its icon from the currently selected list type
                    switch (Integer.parseInt(mType)) {
                        case 0:
                            data.setIconId(R.drawable.icon_file_junk);
                            break;
                        case 3:
                            data.setIconId(R.drawable.icon_file_signed);
                            break;
                        case 2:
                            data.setIconId(R.drawable.icon_file_signed);
                            break;
                        case 8:
                            data.setIconId(R.drawable.icon_file_unsigned);
                            break;
                        case 9:
                            data.setIconId(R.drawable.icon_cloud_file_wait_other);
                            break;
                    }
                    break;
            }
        }
        cloudFileAdapter.notifyDataSetChanged();
        // When the fragment was started from a notification, the pushed envelope is opened once
        // the list is shown.
        int isNotification = getArguments().getInt("isNotification", 0);
        if (isNotification == 1) {
            doPush();
        }

        // Lets the list take touches again once the new data is in place.
        setListViewEnable(true);
    }

    @Override
    public void setListViewEnable(Boolean enable) {
        lvFileList.setEnabled(enable);
    }

    @Override
    public void getEnvelopListFail(String msg) {
        mPtrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrClassicFrameLayout.refreshComplete();
            }
        }, 1000);

        if (progressListenerList != null)
            progressListenerList.dismiss();
         // The refresh header and reload dialog are closed first, so that only the error alert
         // stays on screen.
         mDialogUtil.showAlertErrorDialog(mainActivity, R.string.alert_dialog_content_get_cloud_list_error).show();
    }

    @Override
    public void getCacheResult(String cachePath) {

        // A cache miss arrives as the literal string "null", not as a null reference. Both
        // branches go on to the recipient lookup, and the miss branch also opens the download
        // dialog.
        if (cachePath.equals("null")){
            isCached = false;
            showNormalDownloadDialog(fileSize);
        }else {
            isCached = true;
            mFilePath = cachePath;
            mPresenter.getRecipientId(recipientList);
        }
    }

    @Override
    public void getRecipientId(String recipientId) {
        // Once the recipient is known, the forms for the chosen envelope and document are fetched;
        // getFormSuccess follows.
        mRecipientId = recipientId;
        mPresenter.getFormsByEnvelopes(mEnvelopeId,mDocId);
    }

    @Override
    public void getFormSuccess() {
        // Last step of the open chain: a cached file opens at once; otherwise the file is
        // downloaded and opened from the downloadSuccess message.
        if (isCached){
            signFile(mFilePath,status);
        }else{
            mPresenter.download(mEnvelopeId,mFileName,mFileUrl,progressListener);
        }
    }

    private void signFile(String filePath,int status){
        // The Uri carries only a path, with no scheme.
        Uri uri = new Uri.Builder().path(filePath).build();
        Intent intent = new Intent(mainActivity, MuPDFActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);

        // isSignedByMe is true only for status 8; every other status sends false.
        if (status == Integer.parseInt("8")) {
            intent.putExtra("isSignedByMe", true);
        } else {
            intent.putExtra("isSignedByMe", false);
        }

        intent.putExtra("isFromCloud", true);
        intent.putExtra("mEnvelopeId", mEnvelopeId);
        intent.putExtra("mSenderId", mSenderId);
        intent.putExtra("mRecipientId", mRecipientId);
        intent.putExtra("mDocId", mDocId);
        intent.putExtra("mEnvelopeType", mEnvelopeType);
        intent.putExtra("mStatus", mStatus);
        // Request code 3 (and 5, the search, which opens the viewer itself) is answered in
        // onActivityResult with a list refresh, so the list shows status changes made in the viewer.
        startActivityForResult(intent, 3);
    }

    @Override
    public void showDocList(final List<EnvelopeFilesEntity.ResultDataEntity.DocumentsEntity> docList) {
        progressDialogFile.dismiss();
            ArrayList<String> list = new ArrayList<>();
            // Labels are built in docList order, so a position in the picker indexes the same
            // entry in docList.
            for (int i = 0; i < docList.size(); i++) {
                list.add(FileUtil.getFilePrefix(docList.get(i).getName()));
            }

            fileDialog = mDialogUtil.showSelectionDialog(mainActivity, R.string.select_dialog_title_choose, new DialogOnItemClickListener() {

                @Override
                public void onItemClick(Button button, int position) {
                    // The local file name is the FileUtil.getFilePrefix result with ".pdf" added;
                    // it is used both as the cache key and as the download name.
                    mFileName = FileUtil.getFilePrefix(docList.get(position).getName()) + ".pdf";
                    mFileUrl = docList.get(position).getLocation();
                    mDocId = docList.get(position).getDocId();
                    fileSize = (int)docList.get(position).getSize();
                    mPresenter.checkCache(mEnvelopeId,mFileName);
                    fileDialog.dismiss();
                }
            });

            fileDialog.setDataList(list);
            fileDialog.show();
    }

    private void showNormalDownloadDialog(int size) {
        progressFileDialog = new ProgressFileDialog(mainActivity);
        // A size of 300 gives a maximum of 307200, which is compared against the transferred bytes
        // reported by progressListener.
        progressFileDialog.setMax(size * 1024);
        progressFileDialog.show();
        mPresenter.getRecipientId(recipientList);
    }

    @Override
    public void downloadSuccess(String path) {
        Message msg = new Message();
        msg.what = 2;
        // The downloaded path travels in obj; code 2 opens it in the viewer and code 3 reports a
        // failure.
        msg.obj = path;
        mHandler.sendMessageDelayed(msg, 100);
    }

    @Override
    public void downloadFail() {
        Message msg = new Message();
        msg.what = 3;
        mHandler.sendMessageDelayed(msg, 100);
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment is detached are dropped; getString would
            // throw IllegalStateException on a detached fragment.
            if (isAdded()) {
                if (msg.what == 2) {
                    progressFileDialog.dismiss();
                    signFile((String) msg.obj, status);
                } else if (msg.what == 3) {
                    progressFileDialog.dismiss();
                    Toast.makeText(mainActivity.getApplication(), getString(R.string.normal_download_file_error), Toast.LENGTH_SHORT).show();
                } else if (msg.what == 4) {
                    hiddenLoading(getString(R.string.page_cloud_file_loadmore_loadmore));
                    footerView.findViewById(R.id.footerTextView).setEnabled(true);
                    isLoading = false;
                } else if (msg.what == 5) {
                    isLoading = false;
                    isError = true;
                    footerView.findViewById(R.id.footerTextView).setEnabled(true);
                    hiddenLoading(getString(R.string.page_cloud_file_loadmore_loaderror));
                } else if (msg.what == 6) {
                    hiddenLoading(getString(R.string.page_cloud_file_loadmore_loadfinish));
                    // Code 6 means there is nothing more to load, so the footer stays disabled
                    // until a refresh or a type switch enables it again.
                    footerView.findViewById(R.id.footerTextView).setEnabled(false);
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View v) {
        if (v == vBack) {
            // Opens the user screen and finishes the host activity, using a slide-in-from-left
            // transition.
            TUtil.openActivity(mainActivity, UserActivity.class);
            mainActivity.finish();
            getActivity().overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        } else if (v == laySearchFile) {
            searchFile();
        } else if (v == tvLayout) {
            fileSortPopupWindow.showPopWindow(tvLayout);
        }
    }

    private void searchFile() {
        if (importDataList != null) {
            Intent intent = new Intent();
            // The list is passed as Serializable, so every item in it has to be serializable for
            // the Intent extra.
            intent.putExtra("listView", (Serializable) importDataList);
            intent.setClass(mainActivity, FileSearchActivity.class);
            startActivityForResult(intent, 5);
        }
    }

    @Override
    public void onMoreChooseOptionClick(int position) {
        // showChange must run first, because it updates the mType that selectFileList then reads.
        showChange(position);
        selectFileList(mType);
    }

    private void showChange(int position) {
        for (int i = 0; i < resList.size(); i++) {
            // Entries are matched by label text. Choosing the type-2 entry sets mType to "2" and
            // rebuilds the menu with the other four entries.
            if (fileSortPopupWindow.getMenuItem(position).equals(getString(resList.get(i).getStringRes()))) {
                mType = String.valueOf(resList.get(i).getType());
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
    public int getListViewCount() {
        return importDataList.size();
    }

    private void selectFileList(String type) {
        importDataList.clear();
        // The footer is hidden while the dialog covers the reload, and it is shown again with
        // paging enabled.
        footerView.setVisibility(View.GONE);
        progressListenerList = new ProgressDialog(mainActivity);
        progressListenerList.setMessage(getString(R.string.progress_wait));
        progressListenerList.show();
        mPresenter.loadData(importDataList,type,0);
        footerView.setVisibility(View.VISIBLE);
        footerView.findViewById(R.id.footerTextView).setEnabled(true);
        isLoading = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result from the viewer or the search screen triggers a refresh, whatever resultCode
        // it carries.
        if (requestCode == 3 || requestCode == 5) {
            mPtrClassicFrameLayout.post(new Runnable() {
                @Override
                public void run() {
                    mPtrClassicFrameLayout.autoRefresh(true);
                }
            });
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        if (getArguments() != null) {
            // Clearing the arguments drops the push extras, so a notification opens its envelope
            // only once.
            this.getArguments().clear();
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void showMsg(String msg) {
        mPtrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrClassicFrameLayout.refreshComplete();
            }
        }, 1000);

        // Closes whichever progress dialogs are open and the refresh header, so that a presenter
        // message never leaves a spinner behind.
        if (progressListenerList != null)
            progressListenerList.dismiss();
        if (progressDialogFile != null)
            progressDialogFile.dismiss();
        if (progressFileDialog != null)
            progressFileDialog.dismiss();
        Toast.makeText(mainActivity, msg, Toast.LENGTH_LONG).show();
    }


    @Override
    public void onBackPressed() {
        // The first press shows a toast and arms the counter; a second press made before the
        // thread resets it to 0 finishes the host activity.
        if (times == 0) {
            Toast.makeText(mainActivity.getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            times = 1;
            // Second press within two seconds exits
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        times = 0;
                    }
                }
            };
            thread.start();
        } else {
            mainActivity.finish();
        }
    }
}
