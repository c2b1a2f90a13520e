/*
 * Searches a list of cloud envelopes handed over by the launching screen, filters it by title as
 * the user types, and opens a chosen envelope document in MuPDFActivity. A tap on a row starts a
 * chain of presenter calls and view callbacks: envelope status, its document list, a selection
 * dialog, a local cache check, the recipient id, the forms, and then either opening the cached
 * file or downloading it behind a progress dialog. The envelope, document and file fields set
 * along the way are shared state that signFile reads at the end. Each step therefore relies on the
 * one before it having run.
 */
package cn.galroren.wesign.activity.search.cloud;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.galroren.restful.bean.response.EnvelopeFilesEntity;
import cn.galroren.restful.bean.response.EnvelopeListEntity;
import cn.galroren.wesign.R;
import cn.galroren.wesign.activity.mupdf.MuPDFActivity;
import cn.galroren.wesign.adapter.CloudFileAdapter;
import cn.galroren.wesign.adapter.SearchCloudFileAdapter;
import cn.galroren.wesign.base.BaseActivity;
import cn.galroren.wesign.ui.dialog.ProgressDialog;
import cn.galroren.wesign.ui.dialog.ProgressFileDialog;
import cn.galroren.wesign.util.DialogUtil;
import cn.galroren.wesign.util.FileUtil;
import cn.galroren.wesign.widget.layout.ClearEditTextLayout;

import com.kymjs.rxvolley.client.ProgressListener;
import com.wevey.selector.dialog.DialogOnItemClickListener;
import com.wevey.selector.dialog.NormalAlertDialog;
import com.wevey.selector.dialog.NormalSelectionDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Receives both its own cancel-button clicks and the search field's text changes, so the list
 * callbacks, the dialog callbacks and the presenter callbacks all run in this one class.
 */
public class FileSearchActivity extends BaseActivity<FileSearchPresenter, FileSearchModel> implements FileSearchContract.View, View.OnClickListener, ClearEditTextLayout.OnTextWatcher {
    private ClearEditTextLayout cetSearch;
    private TextView tvCancle;
    private ListView lvFileList;

    private SearchCloudFileAdapter searchCloudFileAdapter;
    @SuppressWarnings("unchecked")
    private List<SearchCloudFileAdapter.SearchFileItemData> dataList = new ArrayList<>();

    private ProgressDialog progressDialogFile;
    private ProgressFileDialog progressFileDialog;

    private NormalAlertDialog normalShowOpenDialog;

    // 文件下载的地址
    private String mFileUrl;
    // 文件的地址
    private String mFilePath;
    // 查询需要的EnvelopeId
    private String mEnvelopeId;
    // 签名人ID
    private String mRecipientId;
    // 发件人ID
    private String mSenderId;
    //envelope的类型
    private String mEnvelopeType;
    //envelope的状态
    private String mStatus;
    //文档的id
    private String mDocId;

    /**
     * Recipients of the tapped envelope. They are kept until the cache result arrives and are then
     * passed to the presenter to resolve mRecipientId.
     */
    private List<EnvelopeListEntity.ResultDataEntity.EnvelopesEntity.RecipientsEntity> recipientList;

    /**
     * Envelope status delivered to showEnvelopeStatus; signFile compares it with 8 to set the
     * isSignedByMe extra.
     */
    private int status;
    /**
     * Size of the selected document, narrowed from a long to an int. The download dialog's maximum
     * is this value times 1024.
     */
    private int fileSize;
    /**
     * 表明是否已经存在本地缓存
     */
    private boolean isCached = false;

    private final DialogUtil mDialogUtil = new DialogUtil();
    private String mFileName;
    private NormalSelectionDialog fileDialog;

    /**
     * Titles of the entries matched by the last non-empty query; the list is cleared at the start
     * of each filter pass.
     */
    private ArrayList<String> fileterList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_cloudfile;
    }

    @Override
    public void initView() {
        fileterList = new ArrayList<>();

        cetSearch = (ClearEditTextLayout) findViewById(R.id.laySearch);
        cetSearch.setEditStyle(R.drawable.et_style_search_normal, R.drawable.et_style_search_select, R.drawable.et_style_search_select);
        cetSearch.setOnTextWatcher(this);

        tvCancle = (TextView) findViewById(R.id.tvCancel);
        tvCancle.setOnClickListener(this);

        lvFileList = (ListView) findViewById(R.id.lvCloudFileList);
        // The adapter gets dataList directly, so the rows show the full list until the first
        // filter pass replaces it.
        searchCloudFileAdapter = new SearchCloudFileAdapter(lvFileList.getContext(), dataList);
        lvFileList.setAdapter(searchCloudFileAdapter);
        lvFileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current rows, which after filtering and
                // sorting no longer follow dataList order.
                SearchCloudFileAdapter.SearchFileItemData importFileItemData = getImportFileData(position);

                EnvelopeListEntity.ResultDataEntity.EnvelopesEntity envelopesEntity = importFileItemData.getEnvelopesEntity();

                // These fields are overwritten on every tap and are later passed on as extras by
                // signFile.
                mEnvelopeId = envelopesEntity.getBasicInfo().getEnvelopeId();
                recipientList = envelopesEntity.getRecipients();
                mSenderId = Integer.toString(envelopesEntity.getBasicInfo().getSender().getUserId());
                mEnvelopeType = Integer.toString(envelopesEntity.getBasicInfo().getType());
                mStatus = Integer.toString(envelopesEntity.getBasicInfo().getStatus());

                // A new wait dialog is created on each tap. It is dismissed by showEnvelopeStatus
                // and showDocList, and by showMsg when an error is reported.
                progressDialogFile = new ProgressDialog(FileSearchActivity.this);
                progressDialogFile.setMessage(getString(R.string.progress_wait));
                progressDialogFile.show();
                //检查envelope 是否已经签署过
                mPresenter.getEnvelopeInfo(mEnvelopeId, envelopesEntity.getBasicInfo().getStatus());
            }
        });
    }

    @Override
    public void loadData() {
        // The launching screen passes its rows as a serializable list under "listView". They are
        // CloudFileAdapter items and are converted to search items below.
        @SuppressWarnings("unchecked")
        List<CloudFileAdapter.ImportFileItemData> importdataList = (List<CloudFileAdapter.ImportFileItemData>) getIntent().getSerializableExtra("listView");

        setDataList(importdataList);

        // dataList is assigned where it is declared, so this check passes and the presenter always
        // receives the list.
        if (dataList != null) {
            mPresenter.loadData(dataList);
        }

    }

    /**
     * Copies the type, icon and envelope of each imported item into a new search item and appends
     * it. Calling this twice would therefore duplicate every entry.
     */
    public void setDataList(List<CloudFileAdapter.ImportFileItemData> importdataList) {
        for (CloudFileAdapter.ImportFileItemData data : importdataList) {
            SearchCloudFileAdapter.SearchFileItemData searchData = new SearchCloudFileAdapter.SearchFileItemData();
            searchData.setType(data.getType());
            searchData.setIconId(data.getIconId());

            searchData.setEnvelopesEntity(data.getEnvelopesEntity());
            dataList.add(searchData);
        }
        searchCloudFileAdapter.notifyDataSetChanged();
    }

    /**
     * 保存当前Envelope的状态，并获取其中的文件
     */
    @Override
    public void showEnvelopeStatus(final int status) {
        // Closes the wait dialog before the document list is fetched; the chain continues in
        // showDocList.
        progressDialogFile.dismiss();
        this.status = status;

        mPresenter.getFilesByEnvelopes(mEnvelopeId);
    }

    /**
     * 弹出文件选择对话框
     *
     * @param docList Envelope中文件的实体类集合
     */
    @Override
    public void showDocList(final List<EnvelopeFilesEntity.ResultDataEntity.DocumentsEntity> docList) {
        progressDialogFile.dismiss();

        // The dialog labels are built from getFilePrefix of each document name, in docList order,
        // so a clicked position indexes straight back into docList.
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < docList.size(); i++) {
            list.add(FileUtil.getFilePrefix(docList.get(i).getName()));
        }
        fileDialog = mDialogUtil.showSelectionDialog(
                this,
                R.string.select_dialog_title_choose,
                new DialogOnItemClickListener() {
                    @Override
                    public void onItemClick(Button button, int position) {
                        // The cache name is getFilePrefix of the document name with ".pdf"
                        // appended. The same name is used for the cache lookup and for the
                        // download, so the two refer to the same file.
                        mFileName = FileUtil.getFilePrefix(docList.get(position).getName()) + ".pdf";
                        mFileUrl = docList.get(position).getLocation();
                        // 获得选择的文档Id
                        mDocId = docList.get(position).getDocId();
                        //获得该文件的size
                        fileSize = (int) docList.get(position).getSize();
                        //检查是否已经下载过，如果存在，就读取缓存，否则就下载
                        mPresenter.checkCache(mEnvelopeId, mFileName);
                        fileDialog.dismiss();
                    }
                });
        // 选择项与docList一一对应
        fileDialog.setDataList(list);

        fileDialog.show();
    }

    @Override
    public void getCacheResult(String cachePath) {
        // A cache miss arrives as the literal string "null", not as a null reference.
        if (cachePath.equals("null")) {
            isCached = false;
            // On a miss the progress dialog opens first, and the recipient lookup continues from
            // inside showNormalDownloadDialog.
            showNormalDownloadDialog(fileSize);
        } else {
            isCached = true;
            mFilePath = cachePath;
            // On a hit only the path is kept here; the file is opened once the forms request
            // succeeds in getFormSuccess.
            mPresenter.getRecipientId(recipientList);
        }

    }


    /**
     * 正常下载的进度条
     */
    private void showNormalDownloadDialog(final int size) {
        progressFileDialog = new ProgressFileDialog(this);
        // The maximum is size times 1024, while onProgress reports transferred bytes. For a size
        // of 300 the bar is full at 307200.
        progressFileDialog.setMax(size * 1024);
        progressFileDialog.show();

        mPresenter.getRecipientId(recipientList);
    }

    @Override
    public void getRecipientId(String recipientId) {
        mRecipientId = recipientId;
        // Forms are fetched for the chosen document on both the cached and the uncached path.
        // getFormSuccess then decides whether to open or download.
        mPresenter.getFormsByEnvelopes(mEnvelopeId, mDocId);
    }

    /**
     * 获取表单成功后，有缓存就直接打开，否则下载文件
     */
    @Override
    public void getFormSuccess() {
        if (isCached) {
            signFile(mFilePath, status);
        } else {
            // The download reports progress through progressListener, and its completion arrives
            // through downloadSuccess or downloadFail.
            mPresenter.download(mEnvelopeId, mFileName, mFileUrl, progressListener);
        }

    }

    /**
     * 下载监听器，用于实时更新进度条的进度
     */
    private ProgressListener progressListener = new ProgressListener() {


        // Relies on progressFileDialog having been created by showNormalDownloadDialog, which
        // happens for every uncached selection before the download starts.
        @Override
        public void onProgress(long transferredBytes, long totalSize) {
            //直接对 进度条设置进度
            progressFileDialog.setProgress(transferredBytes);
        }
    };

    /**
     * 下载成功的回调
     *
     * @param path 文件缓存的路径
     */
    @Override
    public void downloadSuccess(String path) {
        // The path is posted to the main-looper handler as code 2, with a 100 ms delay. Dismissing
        // the dialog and starting the viewer therefore run on the main thread.
        Message msg = new Message();
        msg.what = 2;
        msg.obj = path;
        mHandler.sendMessageDelayed(msg, 100);
    }

    @Override
    public void downloadFail() {
        // A failure is posted as code 3 and carries no payload.
        Message msg = new Message();
        msg.what = 3;
        mHandler.sendMessageDelayed(msg, 100);
    }

    @Override
    public void showMsg(String msg) {
        // Either dialog may not have been created yet when an error is reported, so each one is
        // null-checked before it is dismissed.
        if (progressDialogFile != null)
            progressDialogFile.dismiss();

        if (progressFileDialog != null) {
            progressFileDialog.dismiss();
        }

        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Handler用于处理文件下载成功的回调和文件下载失败的回调
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 文件下载成功
            if (msg.what == 2) {
                // Codes 2 and 3 match downloadSuccess and downloadFail; any other code reaches
                // only the superclass handler.
                progressFileDialog.dismiss();
                signFile((String) msg.obj, status);
            }
            // 文件下载失败
            else if (msg.what == 3) {
                progressFileDialog.dismiss();
                Toast.makeText(mContext, getString(R.string.normal_download_file_error), Toast.LENGTH_SHORT).show();
            }
            super.handleMessage(msg);
        }

    };

    private SearchCloudFileAdapter.SearchFileItemData getImportFileData(int position) {
        // The adapter holds the filtered list the rows show.
        return (SearchCloudFileAdapter.SearchFileItemData) searchCloudFileAdapter.getItem(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only result code 2 from a started screen is handled. A non-null data intent is relayed
        // to this activity's caller as code 4 and the search closes. Null data returns before
        // super is called.
        if (resultCode == 2) {
            if (data == null) {
                return;
            }
            setResult(4, data);
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        if (v == tvCancle) {
            // Hides the keyboard before closing, using the cancel view's window token.
            InputMethodManager inputMethodManager = (InputMethodManager)
                    getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(tvCancle.getWindowToken(), 0);

            this.finish();
        }
    }

    @Override
    public void onTextChanged(View v, CharSequence s) {
        // Every text change refilters from the full dataList, so deleting characters widens the
        // results again.
        filterData(s.toString());
    }

    private void signFile(String filePath, int status) {
        // 签署文件
        Uri uri = new Uri.Builder().path(filePath).build();
        Intent intent = new Intent(this, MuPDFActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        // Status 8 sets isSignedByMe to true; any other status sets it to false.
        if (status == Integer.parseInt("8")) {
            intent.putExtra("isSignedByMe", true);
        } else {
            intent.putExtra("isSignedByMe", false);
        }


        // All of these extras come from fields filled during the tap-to-forms chain. The search
        // screen finishes once the viewer has been started.
        intent.putExtra("isFromCloud", true);
        intent.putExtra("mEnvelopeId", mEnvelopeId);
        intent.putExtra("mRecipientId", mRecipientId);
        intent.putExtra("mDocId", mDocId);
        intent.putExtra("mSenderId", mSenderId);
        intent.putExtra("mEnvelopeType", mEnvelopeType);
        intent.putExtra("mStatus", mStatus);
        startActivity(intent);
        finish();
    }


    /**
     * 根据EditText输入框过滤ListView
     *
     * @param filterStr 用户输入的字符串
     */
    @SuppressWarnings("unchecked")
    private void filterData(String filterStr) {
        List<SearchCloudFileAdapter.SearchFileItemData> sortDataList = new ArrayList<>();
        fileterList.clear();
        // An empty query shows the whole dataList. Because no copy is made, the sort below
        // reorders dataList itself.
        if (TextUtils.isEmpty(filterStr)) {
            sortDataList = dataList;
        } else {
            sortDataList.clear();
            for (SearchCloudFileAdapter.SearchFileItemData data : dataList) {
                if (data != null) {
                    String name = data.getEnvelopesEntity().getBasicInfo().getTitle();
                    if (name != null) {
                        // Matching is a case-sensitive substring search on the title: "Lease"
                        // matches "New Lease" but not "new lease".
                        if (name.indexOf(filterStr) != -1 || name.startsWith(filterStr)) {
                            sortDataList.add(data);
                            fileterList.add(data.getEnvelopesEntity().getBasicInfo().getTitle());
                        }
                    }
                }
            }
        }
        // Results are sorted by title in descending order, so "B" comes before "A".
        Collections.sort(sortDataList, new SellingComparator());
        searchCloudFileAdapter.updateListView(sortDataList);
    }


    /**
     * Compares titles in reverse natural String order. A null item or a null title makes the pair
     * compare as equal, so Collections.sort, which is stable, keeps their existing order.
     */
    @SuppressWarnings("unchecked")
    private class SellingComparator implements Comparator<SearchCloudFileAdapter.SearchFileItemData> {
        @Override
        public int compare(SearchCloudFileAdapter.SearchFileItemData o1, SearchCloudFileAdapter.SearchFileItemData o2) {
            int i = 0;
            if (o1 != null && o2 != null) {
                String o1name = o1.getEnvelopesEntity().getBasicInfo().getTitle();
                String o2name = o2.getEnvelopesEntity().getBasicInfo().getTitle();
                if (o1name != null && o2name != null) {
                    i = o2name.compareTo(o1name);
                }
            }
            return i;
        }
    }


}
