/*
 * Shows a PDF and lets the user either place a movable seal image on a local file and sign it, or
 * fill and submit the form fields of a cloud envelope, acting as the MuPDFContract.View of
 * MuPDFPresenter. Startup runs loadData: loadIntentData reads the launching intent, then
 * loadPdfViewData posts a read of the first page width. The resulting handler message opens a
 * local file at once, or for a cloud file asks the presenter for the envelope's forms, and
 * getEnvelopeForm then opens the file. openPdfFileSuccess builds the dialogs that signing, syncing
 * and back handling show later. Seal placement shares sealBitmap, sealRect, pdfRectF and
 * vsShownPanel across the touch handlers, setSealPosition and signLocalFile, while images,
 * passwords and seals picked on other screens come back through onActivityResult by request code.
 */
package cn.galroren.wesign.activity.mupdf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import cn.galroren.restful.bean.request.FormSignInfo;
import cn.galroren.restful.bean.request.PdfSignInfo;
import cn.galroren.wesign.R;
import cn.galroren.wesign.activity.PhotoSignActivity;
import cn.galroren.wesign.activity.WriteSignActivity;
import cn.galroren.wesign.activity.manage.ManageSealActivity;
import cn.galroren.wesign.activity.pwd.verify.SignPwdVerifyActivity;
import cn.galroren.wesign.base.BaseActivity;
import cn.galroren.wesign.constant.C;
import cn.galroren.wesign.db.TrashDBHelper;
import cn.galroren.wesign.ui.dialog.InputDialog;
import cn.galroren.wesign.ui.dialog.ProgressDialog;
import cn.galroren.wesign.ui.popupwindow.ImportSignPopupWindow;
import cn.galroren.wesign.util.BitmapUtil;
import cn.galroren.wesign.util.ContactUtil;
import cn.galroren.wesign.util.DensityUtil;
import cn.galroren.wesign.util.DialogUtil;
import cn.galroren.wesign.util.FileUtil;

import com.itextpdf.text.pdf.PdfReader;
import com.ralmelin.pdflibrary.bean.FormBean;
import com.ralmelin.pdflibrary.pdf.PdfView;
import com.wevey.selector.dialog.DialogOnClickListener;
import com.wevey.selector.dialog.DialogOnItemClickListener;
import com.wevey.selector.dialog.NormalAlertDialog;
import com.wevey.selector.dialog.NormalSelectionDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view and as the listener for its own widgets, the page pager, the seek
 * bar, the import popup and the PdfView form callbacks, so nearly all control flow enters through
 * the overridden callbacks below rather than through direct calls.
 */
public class MuPDFActivity extends BaseActivity<MuPDFPresenter, MuPDFModel>
        implements MuPDFContract.View, View.OnClickListener, View.OnTouchListener, View.OnLayoutChangeListener,
        SeekBar.OnSeekBarChangeListener, ViewPager.OnPageChangeListener, ImportSignPopupWindow.OnImportSignPopupWindowListener,
        PdfView.OnFormBeanClickListener {
    private final DialogUtil mDialogUtil = new DialogUtil();
    private PdfView pdfView;
    /**
     * Width of page 1 as read by the iText reader, in PDF units. signLocalFile divides the
     * rendered page width by it to get the scale sent with the seal, so it must be set before a
     * local sign.
     */
    private float pdfReaderWid;
    private Button btnSign;
    private TextView tvPageNumber, tvSaveSign;
    private SeekBar sbPageNumber;
    /**
     * vsShownPanel points at whichever of vsPDFToolsPanel or vsSignPanel is the current top panel.
     * Tap toggling, the active-rect bounds for the seal and the slide animations all act on it
     * rather than on a fixed panel.
     */
    private ViewSwitcher vsPDFToolsPanel, vsSignPanel, vsShownPanel, vsIndicatePanel, vsSealPanel;
    private View vBack, vSize, vDelete, vCancelSign;
    private TextView tvTitle;
    private TextView vTitle;
    private View vSend;
    /**
     * Last seal bounds in layout coordinates. Layout changes and panel animations re-apply them
     * through setSealPosition, and recoverSeal fills them from the trash database.
     */
    private Rect sealRect;
    private Bitmap sealBitmap;

    /**
     * Rendered page area delivered by onMatrixChanged, null until that callback runs. It bounds
     * seal movement and gives the offset subtracted from the seal coordinates when signing.
     */
    private RectF pdfRectF;
    private float pdfScale;

    private ImportSignPopupWindow importSignPopupWindow;

    /**
     * 加载PDF视图
     */
    private Handler pdfViewHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            // Only what == 1 is handled; loadPdfViewData sends it with the page width boxed as a
            // Float in obj. Cloud files defer opening until getEnvelopeForm has the form list, so
            // here they only pass the width and request the forms and the form count. Local files
            // open directly.
            if (msg.what == 1) {
                Float pdfReaderWidth = (Float) msg.obj;
                if (isFromCloud) {
                    pdfView.setPdfReaderWidth(pdfReaderWidth);
                    mPresenter.loadEnvelopeForm(mDocId);
                    mPresenter.loadEnvelopeFormSize(mEnvelopeId);
                } else {
                    pdfView.openPdfFile();
                }
            }
            super.handleMessage(msg);
        }
    };
    /**
     * The form field image the user last tapped, set by onWriteSignClick or onSealSignClick. Its
     * Bundle tag and size are read when a cloud result arrives, so it must be set before those
     * paths run.
     */
    private ImageView clickView;
    /**
     * Form fields of the cloud document. It is null for local files or when the presenter returns
     * none, and several branches treat null as having nothing to fill.
     */
    private List<FormBean> formList;

    /**
     * 屏幕滑动时更新
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 fades the page number label from opaque to clear over three seconds and
            // hides it when the fade ends.
            switch (msg.what) {
                case 1:
                    AlphaAnimation alp = new AlphaAnimation(1, 0);
                    alp.setDuration(3000);
                    tvPageNumber.setAnimation(alp);
                    alp.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            tvPageNumber.setVisibility(View.INVISIBLE);
                        }
                    });
                    break;
            }
        }
    };
    /**
     * 文件绝对路径
     */
    private String mFilePath = "";
    /**
     * 文件名称
     */
    private String mFileName = "";
    /**
     * Default seal image path supplied through setInfo. A null value sends the user to
     * ManageSealActivity instead of using a default seal.
     */
    private String mSealDefaultPath = "";

    /**
     * 合同文档Id
     */
    private String mDocId;
    /**
     * 合同Id
     */
    private String mEnvelopeId;
    /**
     * 合同类型
     */
    private String mEnvelopeType;
    /**
     * For cloud files mStatus, mSenderId and mEnvelopeType come from the intent and together
     * decide whether revoke is offered.
     */
    private String mStatus;
    private String mSenderId;
    private String mRecipientId;
    /**
     * 合同表单数量
     */
    private int mFormSize = -1;

    /**
     * 加载文件类型
     */
    private int orgType;
    private ProgressDialog progressDialog;
    private NormalSelectionDialog resultDialog;
    private NormalAlertDialog saveJunkDialog, cancelDialog, completeDialog, syncDialog, saveFormDialog;
    private InputDialog rejectDialog;
    /**
     * Counts trash restores. onMatrixChanged restores only while it is 0, and signSuccess resets
     * it after the trash entry is deleted.
     */
    private int junkTimes = 0;
    /**
     * Set when the intent's orgType is C.JUNK_FILE. The first onMatrixChanged then restores the
     * saved page and seal.
     */
    private boolean isJunk = false;
    /**
     * When true, the save button first opens SignPwdVerifyActivity, and doSign runs only if that
     * screen returns RESULT_WINDOW.
     */
    private boolean isLock = false;
    /**
     * Chooses between the local seal flow and the cloud form flow almost everywhere in this class.
     */
    private boolean isFromCloud = false;
    /**
     * Stays true until getEnvelopeForm finds the list null or its first field already filled. It
     * picks the reject or revoke label and decides whether fillOutSuccess confirms the envelope or
     * stores a remaining form count.
     */
    private boolean isFirstFillOut = true;
    /**
     * Read from the intent. It gates the sync, cancel and complete dialogs and the form setup in
     * getEnvelopeForm.
     */
    private boolean isSignedByMe = false;

    /**
     * Raw screen coordinates of the previous touch for moving (lastSeal) and resizing (lastSize)
     * the seal. Each MOVE event works from the delta since these points.
     */
    private int lastSealX, lastSealY, lastSizeX, lastSizeY;

    /** 是否是可拒绝的状态  */
    private boolean isReject = true;

    @Override
    public int getLayoutId() {
        return R.layout.avtivity_pdf;
    }

    /**
     * Binds widgets and listeners. The seek bar and sign button start disabled until
     * openPdfFileSuccess enables them, and the sign and seal panels start hidden.
     */
    @Override
    public void initView() {
        Log.e("SDK_INT", String.valueOf(Build.VERSION.SDK_INT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        pdfView = (PdfView) findViewById(R.id.pdfview);
        pdfView.setOnFormBeanClickListener(this);
        pdfView.addOnPageChangeListener(this);

        //PDF工具栏
        vsPDFToolsPanel = (ViewSwitcher) findViewById(R.id.vsPDFToolsPanel);
        vsPDFToolsPanel.setOnClickListener(this);

        vBack = findViewById(R.id.layBack);
        vBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setTextColor(0xffffffff);
        vSend = findViewById(R.id.laySend);
        vSend.setOnClickListener(this);

        //签字面板
        vsSignPanel = (ViewSwitcher) findViewById(R.id.vsSignPanel);
        vsSignPanel.setVisibility(View.INVISIBLE);
        vsSignPanel.setOnClickListener(this);


        vCancelSign = findViewById(R.id.layCancelSign);
        vCancelSign.setOnClickListener(this);
        vTitle = (TextView) findViewById(R.id.layTitle);
        vTitle.setTextColor(0xffffffff);
        tvSaveSign = (TextView) findViewById(R.id.tvSaveSign);
        tvSaveSign.setOnClickListener(this);

        //页码显示
        vsIndicatePanel = (ViewSwitcher) findViewById(R.id.vsIndicatePanel);
        vsIndicatePanel.setVisibility(View.VISIBLE);
        sbPageNumber = (SeekBar) findViewById(R.id.sbPageNumber);
        sbPageNumber.setOnSeekBarChangeListener(this);
        sbPageNumber.setEnabled(false);

        //点击落章
        btnSign = (Button) findViewById(R.id.btnSign);
        btnSign.setOnClickListener(this);
        btnSign.setEnabled(false);

        tvPageNumber = (TextView) findViewById(R.id.tvPageNumber);

        vsSealPanel = (ViewSwitcher) findViewById(R.id.vsSealPanel);
        vsSealPanel.setVisibility(View.INVISIBLE);
        vsSealPanel.addOnLayoutChangeListener(this);

        imgSeal = (ImageView) findViewById(R.id.ivSeal);
        imgSeal.setOnTouchListener(this);
        vDelete = findViewById(R.id.vDelete);
        vDelete.setOnClickListener(this);
        vSize = findViewById(R.id.vSize);
        vSize.setOnTouchListener(this);

        // Local documents start with the tools panel as the tap-toggled panel; loadIntentData
        // switches this to the sign panel for cloud files.
        vsShownPanel = vsPDFToolsPanel;

        // One progress dialog is shared by the sign and sync requests and dismissed by their
        // result callbacks.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getApplicationContext().getString(R.string.progress_wait));
        importSignPopupWindow = new ImportSignPopupWindow(this);
        importSignPopupWindow.setOnImportSignPopupWindowListener(this);
    }

    /**
     * Shown from doSign when checkFormComplete finds a field without a value. Its only button
     * dismisses it.
     */
    private void initCompleteDialog() {
        completeDialog = mDialogUtil.showAlertSingleDialog(this, R.string.alert_dialog_title_normal, R.string.alert_dialog_content_no_complete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeDialog.dismiss();
            }
        });
    }

    /**
     * Back-press confirmation for cloud documents this user signs. The right button runs
     * clearFormData, returns result 3 and closes; the left keeps the user here.
     */
    private void initCancelDialog() {
        cancelDialog = mDialogUtil.showAlertDoubleDialog(this, R.string.alert_dialog_title_normal, R.string.alert_dialog_content_back, new DialogOnClickListener() {
            @Override
            public void clickLeftButton(View view) {
                cancelDialog.dismiss();
            }

            @Override
            public void clickRightButton(View view) {
                cancelDialog.dismiss();
                clearFormData();
                setResult(3);
                finish();
            }
        });
    }

    /**
     * Asks before submitting form values. Confirming shows progress and calls fillOut, and the
     * outcome arrives in fillOutSuccess or fillOutFail.
     */
    private void initSyncDialog() {
        syncDialog = mDialogUtil.showAlertDoubleDialog(this, R.string.alert_dialog_title_normal, R.string.alert_dialog_content_sync, new DialogOnClickListener() {
            @Override
            public void clickLeftButton(View view) {
                syncDialog.dismiss();
            }

            @Override
            public void clickRightButton(View view) {
                syncDialog.dismiss();
                progressDialog.show();
                fillOut();
            }
        });
    }

    /**
     * Choice shown after a local sign succeeds. Position 0 sets result 2 but stays open, position
     * 1 sets it and closes, and the send button passes the signed file to ContactUtil.sendFile,
     * then sets the result and closes. Every path passes isJunk as false.
     */
    private void initResultDialog() {
        ArrayList<String> list = new ArrayList<>();
        list.add(getApplicationContext().getString(R.string.select_dialog_list_item_result1));
        list.add(getApplicationContext().getString(R.string.select_dialog_list_item_result2));

        resultDialog = mDialogUtil.showSelectionDialog(this,
                R.string.select_dialog_title_result,
                R.string.select_dialog_button_send,
                new DialogOnItemClickListener() {
                    @Override
                    public void onItemClick(Button button, int position) {
                        switch (position) {
                            case 0:
                                finishSign(false, false);
                                break;
                            case 1:
                                finishSign(false, true);
                                break;
                        }
                        resultDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContactUtil.sendFile(MuPDFActivity.this, mFilePath);
                        finishSign(false, true);
                        resultDialog.dismiss();
                    }
                });
        resultDialog.setDataList(list);
    }

    /**
     * loadIntentData must run before loadPdfViewData, which reads mFilePath and, for cloud files,
     * the document and envelope ids that loadIntentData sets.
     */
    @Override
    public void loadData() {
        mPresenter.loadData();
        loadIntentData();
        loadPdfViewData();
    }

    /**
     * dir is not used; only the lock flag and the default seal path are kept.
     */
    @Override
    public void setInfo(String dir, boolean isLock, String sealPath) {
        this.isLock = isLock;
        mSealDefaultPath = sealPath;
    }

    /**
     * Only ACTION_VIEW intents with a data URI set anything, so otherwise mFilePath stays empty.
     * The path is the decoded URI path, e.g. an encoded "%20" becomes a space. Cloud launches hide
     * the sign button and tools panel. For users who do not sign, the action button shows revoke
     * only for the sender of a type "2" envelope in status "9" and is hidden otherwise.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                mFilePath = Uri.decode(uri.getEncodedPath());
                mFileName = FileUtil.getFileName(mFilePath);
                isFromCloud = intent.getBooleanExtra("isFromCloud", false);
                if (isFromCloud) {
                    mDocId = intent.getStringExtra("mDocId");
                    mRecipientId = intent.getStringExtra("mRecipientId");
                    mEnvelopeId = intent.getStringExtra("mEnvelopeId");
                    mSenderId = intent.getStringExtra("mSenderId");
                    isSignedByMe = intent.getBooleanExtra("isSignedByMe", false);
                    mEnvelopeType = intent.getStringExtra("mEnvelopeType");
                    mStatus = intent.getStringExtra("mStatus");
                    btnSign.setVisibility(View.INVISIBLE);
                    vsPDFToolsPanel.setVisibility(View.INVISIBLE);
                    vsShownPanel = vsSignPanel;
                    if (!isSignedByMe) {
                        // isSender is evaluated first, so the type and status strings are compared
                        // only when the current user is the sender.
                        if (mPresenter.isSender(mSenderId) && mEnvelopeType.equals("2") && mStatus.equals("9")) {
                            tvSaveSign.setText(R.string.page_pdf_revoke_text);
                        } else {
                            tvSaveSign.setVisibility(View.INVISIBLE);
                        }
                    }
                    vTitle.setText(mFileName);
                } else {
                    tvTitle.setText(mFileName);
                    // orgType falls back to C.UNSIGNED_FILE when the extra is absent; it is
                    // returned to the caller by finishSign.
                    orgType = intent.getIntExtra("orgType", C.UNSIGNED_FILE);
                    if (orgType == C.JUNK_FILE) {
                        isJunk = true;
                    }
                }
            }
        }
    }

    /**
     * Gives the path to the view first, then reads only the width of the first page with iText.
     */
    private void loadPdfViewData() {
        pdfView.setFilePath(mFilePath);
        // Posted to the main looper, so the page width is read after loadData returns and on the
        // UI thread. On an IOException no message is sent and the failure is shown instead.
        pdfViewHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    PdfReader pdfReader = new PdfReader(mFilePath);
                    // PdfReader numbers pages from 1, so this is the first page, and its width
                    // serves as the reference for whichever page is signed.
                    pdfReaderWid = pdfReader.getPageSize(1).getWidth();
                    Message msg = Message.obtain();
                    msg.obj = pdfReaderWid;
                    msg.what = 1;
                    pdfViewHandler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                    openPdfFileFail();
                }
            }
        });
    }

    /**
     * Presenter callback with the cloud document's fields. isFirstFillOut is decided from the
     * first field only: a null list, an existing image file for types 0 and 1, or a non-empty
     * value for types 2 and 3 counts as already filled. For a user who signs, a first fill labels
     * the button revoke for the sender or reject for others, and save when every field has type 3;
     * the forms are then handed to the view.
     */
    @Override
    public void getEnvelopeForm(List<FormBean> formList) {
        this.formList = formList;
        if (this.formList == null) {
            isFirstFillOut = false;
        } else if (!this.formList.isEmpty()) {
            FormBean formBean = this.formList.get(0);
            switch (formBean.getformType()) {
                case 0:
                case 1:
                    File file = new File(formBean.getformPath());
                    if(file.exists()){
                        isFirstFillOut = false;
                    }
                    break;
                case 2:
                case 3:
                    if(!TextUtils.isEmpty(formBean.getformPath())){
                        isFirstFillOut = false;
                    }
                    break;
            }
        }
        if (formList != null && isSignedByMe) {
            if (isFirstFillOut) {
                if (mPresenter.isSender(mSenderId)) {
                    tvSaveSign.setText(R.string.page_pdf_revoke_text);
                } else {
                    tvSaveSign.setText(R.string.page_pdf_reject_text);
                }
                if(isOnlyDateForm()){
                    tvSaveSign.setText(R.string.page_pdf_save_text);
                }
            }
            pdfView.setFormBeans(this.formList);
        }
        // The file opens whatever the form result, so openPdfFileSuccess follows for cloud
        // documents as well.
        pdfView.setIsCloud(isFromCloud);
        pdfView.openPdfFile();
    }

    /**
     * Stores the count that fillOutSuccess compares with the number of fields on this document.
     */
    @Override
    public void getEnvelopeFormSize(int formSize) {
        mFormSize = formSize;
    }

    /**
     * Trash restore of the saved page index; a null entry leaves the pager where it is.
     */
    @Override
    public void recoverFile(TrashDBHelper.FileInfo fileInfo) {
        if (fileInfo != null) {
            pdfView.setCurrentItem(fileInfo.getI());
        }
    }

    /**
     * Restores the seal bitmap and bounds from the trash and shows the seal panel. Placement
     * itself is left to onLayoutChange on vsSealPanel, which applies sealRect.
     */
    @Override
    public void recoverSeal(TrashDBHelper.SealInfo sealInfo) {
        if (sealInfo != null) {
            sealRect = new Rect(sealInfo.getLeft(), sealInfo.getTop(), sealInfo.getRight(), sealInfo.getBottom());
            setSealBitmap(sealInfo.getBmp());
            imgSeal.setImageBitmap(getSealBitmap());
            vsShownPanel = vsSignPanel;
            vsSealPanel.setVisibility(View.VISIBLE);
            vsPDFToolsPanel.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Re-applies sealRect whenever the seal panel is laid out, because positions set with
        // View.layout are replaced by the parent's next layout pass.
        if (v == vsSealPanel && sealRect != null) {
            setSealPosition(sealRect.left, sealRect.top, sealRect.right, sealRect.bottom);
        }
    }

    /**
     * Routes every clickable widget. tvSaveSign is the single action button whose meaning, save,
     * reject or revoke, is carried only in its text.
     */
    @Override
    public void onClick(View v) {
        if (v == vBack) {
            onBackPressed();
        } else if (v == vSend) {
            // A false return from sendFile is shown as an open error.
            boolean isOpenOK = ContactUtil.sendFile(MuPDFActivity.this, mFilePath);
            if (!isOpenOK) {
                mDialogUtil.showAlertErrorDialog(this, R.string.alert_dialog_content_open_error).show();
            }
        } else if (v == tvSaveSign) {
            // With the lock on, signing continues in onActivityResult under REQUEST_WINDOW.
            if (isLock) {
                //验证签名密码
                Intent intent = new Intent(MuPDFActivity.this, SignPwdVerifyActivity.class);
                intent.putExtra("ResultFrom", "window");
                startActivityForResult(intent, C.REQUEST_WINDOW);
            } else {
                // Signs when forms exist, when the file is local, when the envelope type is not
                // "2", or when the sender revokes it. Otherwise it only closes.
                if (formList != null || !isFromCloud || !mEnvelopeType.equals("2") || mPresenter.isSender(mSenderId)) {
                    doSign();
                } else {
                    finish();
                }
            }
        } else if (v == vCancelSign) {
            // Cloud documents go through onBackPressed so the cancel or save prompts apply; local
            // ones close at once, dropping a placed but unsigned seal.
            if (isFromCloud) {
                onBackPressed();
            } else {
                finish();
            }
        } else if (v == vDelete) {
            // Frees the seal bitmap and returns to the tools panel. The tools panel is made
            // visible only if the sign panel was on screen, so toolbars hidden by a tap stay
            // hidden.
            BitmapUtil.clearBitmap(sealBitmap);
            if (vsShownPanel.isShown()) {
                vsPDFToolsPanel.setVisibility(View.VISIBLE);
            }
            vsShownPanel = vsPDFToolsPanel;
            vsSignPanel.setVisibility(View.INVISIBLE);
            vsSealPanel.setVisibility(View.INVISIBLE);
        } else if (v == btnSign) {
            // The popup's choice arrives in onImportSignOptionClick.
            importSignPopupWindow.showPopWindow(btnSign);
        }
    }

    /**
     * Local files: pending view changes are saved first, and a failed save stops before signing.
     * Cloud files: the button text picks the action; reject and revoke ask for a reason, no forms
     * just closes, and otherwise complete forms go to the sync dialog while incomplete ones show
     * the complete dialog.
     */
    private void doSign() {
        if (!isFromCloud) {
            if (pdfView.hasChanges() && !pdfView.pdfSave()) {
                mDialogUtil.showAlertErrorDialog(this, R.string.page_pdf_save_fail).show();
                return;
            }
            signLocalFile();
        } else {
            // Compares with the localized string, so whichever label getEnvelopeForm,
            // onTextSignChanged or showForm set last decides the action.
            if (tvSaveSign.getText().equals(getApplicationContext().getString(R.string.page_pdf_reject_text))) {
                rejectDialog = DialogUtil.showInputDialog(this, R.string.input_dialog_title_reject,
                        R.string.input_dialog_info_reject, new InputDialog.OnButtonClick() {
                            @Override
                            public void onOk(View v) {
                                String text = rejectDialog.getInputText();
                                // Null or empty input shows an error and calls nothing; the
                                // presenter's answer arrives in rejectSuccess or rejectFail.
                                if (text != null && !text.isEmpty()) {
                                    mPresenter.reject(mEnvelopeId, mRecipientId, text);
                                } else {
                                    mDialogUtil.showAlertErrorDialog(MuPDFActivity.this, R.string.alert_dialog_content_input_reason_error).show();
                                }
                            }

                            @Override
                            public void onCancle(View v) {

                            }
                        });
                rejectDialog.show();
            } else if (tvSaveSign.getText().equals(getApplicationContext().getString(R.string.page_pdf_revoke_text))) {
                rejectDialog = DialogUtil.showInputDialog(this, R.string.input_dialog_title_revoke,
                        R.string.input_dialog_info_revoke, new InputDialog.OnButtonClick() {
                            @Override
                            public void onOk(View v) {
                                String text = rejectDialog.getInputText();
                                if (text != null && !text.isEmpty()) {
                                    mPresenter.revoke(mEnvelopeId, text);
                                } else {
                                    mDialogUtil.showAlertErrorDialog(MuPDFActivity.this, R.string.alert_dialog_content_input_reason_error).show();
                                }
                            }

                            @Override
                            public void onCancle(View v) {
                            }
                        });
                rejectDialog.show();
            } else if (formList == null) {
                finish();
            } else {
                if (checkFormComplete()) {
                    syncDialog.show();
                } else {
                    completeDialog.show();
                }
            }
        }
    }

    /**
     * Position 0 uses the default seal: cloud forms copy it into the tapped field, local files
     * place it at once. Without a default seal, ManageSealActivity opens. Positions 1 and 2 open
     * the photo and handwriting screens, whose image returns through onActivityResult.
     */
    @Override
    public void onImportSignOptionClick(int position) {
        if (position == 0) {
            if(mSealDefaultPath != null){
                if (isFromCloud) {
                    onSealSignClick(clickView);
                } else {
                    showPicture(mSealDefaultPath, false);
                }
            }else{
                startActivity(this, ManageSealActivity.class);
            }
        } else if (position == 1) {
            startActivity(this, PhotoSignActivity.class);
        } else if (position == 2) {
            startActivity(this, WriteSignActivity.class);
        }
    }


    /**
     * True only when every image field (types 0 and 1) has its file on disk and every text or date
     * field (types 2 and 3) has a non-empty value. Other types are not checked and an empty list
     * counts as complete. formList must not be null here.
     */
    private boolean checkFormComplete() {
        for (FormBean formBean : formList) {
            String path = formBean.getformPath();
            switch (formBean.getformType()) {
                case 0:
                case 1:
                    File file = new File(path);
                    if (!file.exists()) {
                        return false;
                    }
                    break;
                case 2:
                case 3:
                    if(TextUtils.isEmpty(path)){
                        return false;
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * Runs when the user abandons a cloud document; image fields (types 0 and 1) have their files
     * deleted from disk.
     */
    private void clearFormData() {
        if (formList != null && formList.size() != 0) {
            for (FormBean formBean : formList) {
                String path = formBean.getformPath();
                switch (formBean.getformType()) {
                    case 0:
                    case 1:
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                        break;
                    case 2:
                    case 3:
                        if(TextUtils.isEmpty(path)){
                            mPresenter.updateFormPath(formBean.getformFieldId(), null);
                        }
                        break;
                }
            }
        }
    }

    /**
     * cancelDialog is null unless openPdfFileSuccess ran for a user who signs, so before the file
     * opens the change check below is used instead.
     */
    @Override
    public void onBackPressed() {
        // Cloud documents this user signs always ask before discarding. Other documents ask only
        // when the view has changes: the right button keeps them (destroy(true)), or stays with an
        // error when they cannot be saved, and the left discards them.
        if (isFromCloud && isSignedByMe && cancelDialog != null) {
            cancelDialog.show();
        } else {
            if (pdfView.hasChanges()) {
                saveFormDialog = mDialogUtil.showAlertDoubleDialog(this, R.string.alert_dialog_title_normal,
                        R.string.alert_dialog_content_save_form_changed, new DialogOnClickListener() {
                            @Override
                            public void clickLeftButton(View view) {
                                saveFormDialog.dismiss();
                                pdfView.destroy(false);
                                finish();
                            }

                            @Override
                            public void clickRightButton(View view) {
                                saveFormDialog.dismiss();
                                if (pdfView.destroy(true)) {
                                    finish();
                                } else {
                                    mDialogUtil.showAlertErrorDialog(MuPDFActivity.this, R.string.page_pdf_save_fail).show();
                                }
                            }
                        });
                saveFormDialog.show();
            } else {
                finish();
            }
        }
    }

    /**
     * Reuses the launching intent to return path, name, trash flag and orgType with result code 2.
     * isQuit decides whether the activity also closes; without it the result is set and the user
     * stays.
     */
    private void finishSign(boolean isJunk, boolean isQuit) {
        Intent intent = getIntent();
        intent.putExtra("filePath", mFilePath);
        intent.putExtra("fileName", mFileName);
        intent.putExtra("isJunk", isJunk);
        intent.putExtra("orgType", orgType);
        setResult(2, intent);
        if (isQuit) {
            finish();
        }
    }

    /**
     * Cloud form fields use REQUEST_CLOUD and carry the clicked field's Bundle and size, so clickView
     * must already be set by onWriteSignClick or onSealSignClick. Local seals use REQUEST_LOCAL.
     */
    private void startActivity(Context context, Class<?> clazz) {
        Intent intent = new Intent();
        intent.setClass(context, clazz);
        // INPUT names this screen to the one being opened; OPERATE is 1 on both branches.
        intent.putExtra("INPUT", "MuPDFActivity");
        if (isFromCloud) {
            intent.putExtra("isFromCloud", isFromCloud);
            intent.putExtra("formField", (Bundle) clickView.getTag());
            intent.putExtra("formWidth", clickView.getWidth());
            intent.putExtra("formHeight", clickView.getHeight());
            intent.putExtra("OPERATE", 1);
            startActivityForResult(intent, C.REQUEST_CLOUD);
        } else {
            intent.putExtra("OPERATE", 1);
            startActivityForResult(intent, C.REQUEST_LOCAL);
        }
    }

    /**
     * Stores the current page, taken from the seek bar that onPageSelected keeps in step with the
     * pager, plus the seal bitmap and its laid-out bounds, all under the file name, for
     * recoverFile and recoverSeal to restore.
     */
    private void saveJunkInfo() {
        TrashDBHelper.FileInfo fileInfo = new TrashDBHelper.FileInfo();
        fileInfo.setName(mFileName);
        fileInfo.setI(sbPageNumber.getProgress());
        TrashDBHelper.SealInfo sealInfo = new TrashDBHelper.SealInfo();
        sealInfo.setName(mFileName);
        sealInfo.setBmp(getSealBitmap());
        sealInfo.setLeft(imgSeal.getLeft());
        sealInfo.setTop(imgSeal.getTop());
        sealInfo.setRight(imgSeal.getRight());
        sealInfo.setBottom(imgSeal.getBottom());
        mPresenter.saveJunkInfo(fileInfo, sealInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case C.REQUEST_CLOUD:
                // For RESULT_CAMERA and RESULT_DEFAULT the picked image is copied to the field's path
                // from the presenter. For RESULT_WRITE the field's path is shown without a copy.
                if (resultCode == C.RESULT_WRITE || resultCode == C.RESULT_DEFAULT || resultCode == C.RESULT_CAMERA) {
                    if (data != null) {
                        final String sealPath = data.getStringExtra("sealPath");
                        // The field id comes from the tapped view's Bundle and names where the
                        // presenter keeps that field's image. A null data intent returns early,
                        // before super.onActivityResult.
                        final int sealId = (int) ((Bundle) clickView.getTag()).get("formFieldId");
                        final String sealPathDst = mPresenter.getSealPath(sealId);

                        if (resultCode == C.RESULT_DEFAULT || resultCode == C.RESULT_CAMERA) {
                            FileUtil.copyFile(sealPath, sealPathDst);
                        }
                        showForm(sealPathDst, false);
                    } else {
                        return;
                    }
                }
                break;
            case C.REQUEST_LOCAL:
                if (data != null) {
                    String sealPath = data.getStringExtra("sealPath");
                    // RESULT_DEFAULT keeps the source image; any other result deletes it after loading.
                    if (resultCode == C.RESULT_DEFAULT) {
                        showPicture(sealPath, false);
                    } else {
                        showPicture(sealPath, true);
                    }
                }
                break;
            case C.REQUEST_WINDOW:
                // REQUEST_WINDOW is the password check; signing continues only on RESULT_WINDOW.
                if (resultCode == SignPwdVerifyActivity.RESULT_WINDOW) {
                    doSign();
                }
                break;
        }
        // Every other path, including unknown request codes, reaches the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only files that pass FileUtil.judgeFileSize are signed. Seal bounds become relative to the
     * rendered page by subtracting pdfRectF's left and top, the page number is the pager index
     * plus one, and both the seal image and the whole PDF are sent Base64-encoded. The scale is
     * rendered width over page width, e.g. a page 595 wide drawn 1190 pixels across gives 2.0,
     * stored on the info next to the pixel offsets.
     */
    private void signLocalFile() {
        if (FileUtil.judgeFileSize(mFilePath)) {
            PdfSignInfo pdfInfo = null;
            try {
                pdfInfo = new PdfSignInfo(imgSeal.getLeft() - pdfRectF.left, imgSeal.getTop() - pdfRectF.top,
                        imgSeal.getRight() - pdfRectF.left, imgSeal.getBottom() - pdfRectF.top, pdfView.getCurrentItem() + 1, 0f,
                        Base64.encodeToString(BitmapUtil.getSealBitmapByte(sealBitmap), Base64.DEFAULT),
                        Base64.encodeToString(FileUtil.path2byte(mFilePath), Base64.DEFAULT), 2);
                pdfScale = (pdfRectF.right - pdfRectF.left) / pdfReaderWid;
                pdfInfo.setScale(pdfScale);
            } catch (IOException e) {
                e.printStackTrace();
                mDialogUtil.showAlertErrorDialog(this, R.string.page_pdf_open_fail).show();
                return;
            }
            // Progress stays up until signSuccess, signFail or showMsg dismisses it.
            progressDialog.show();
            mPresenter.sign(pdfInfo);
        } else {
            mDialogUtil.showAlertErrorDialog(this, R.string.alert_dialog_content_file_limited_details).show();
        }
    }

    /**
     * Type 0 is announced as a rejection and 1 as a revocation; any type ends with result 3 and
     * closes.
     */
    @Override
    public void rejectSuccess(int type) {
        if (type == 0) {
            Toast.makeText(this, R.string.page_pdf_reject_suc, Toast.LENGTH_SHORT).show();
        } else if (type == 1) {
            Toast.makeText(this, R.string.page_pdf_revoke_suc, Toast.LENGTH_SHORT).show();
        }
        setResult(3);
        finish();
    }

    @Override
    public void rejectFail(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the submission from formList by field type: 0 becomes a write-sign entry and 1 a seal
     * entry, each carrying its image file as a PNG data URI; 2 becomes a text entry and 3 a date
     * entry with the stored value, and those two also save the value through updateFormPath. Other
     * types are left out.
     */
    private void fillOut() {
        FormSignInfo formSignInfo = new FormSignInfo();
        List<FormSignInfo.DateFormsBean> dateForms = new ArrayList<>();
        List<FormSignInfo.SealSignFormsBean> sealSignForms = new ArrayList<>();
        List<FormSignInfo.TextFormsBean> textForms = new ArrayList<>();
        List<FormSignInfo.WriteSignFormsBean> writeSignForms = new ArrayList<>();
        for (FormBean formBean : formList) {
            switch (formBean.getformType()) {
                case 0:
                    FormSignInfo.WriteSignFormsBean write = new FormSignInfo.WriteSignFormsBean();
                    write.setFieldId(formBean.getformFieldId());
                    FormSignInfo.WriteSignFormsBean.DataBean beanWrite = new FormSignInfo.WriteSignFormsBean.DataBean();
                    try {
                        // Base64.DEFAULT wraps its output with line breaks, so the data URI
                        // carries them.
                        beanWrite.setWriteData("data:image/png;base64," + Base64.encodeToString(FileUtil.path2byte(formBean.getformPath()), Base64.DEFAULT));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    write.setData(beanWrite);
                    writeSignForms.add(write);
                    break;
                case 1:
                    FormSignInfo.SealSignFormsBean seal = new FormSignInfo.SealSignFormsBean();
                    seal.setFieldId(formBean.getformFieldId());
                    FormSignInfo.SealSignFormsBean.DataBean beanSeal = new FormSignInfo.SealSignFormsBean.DataBean();
                    try {
                        beanSeal.setSealData("data:image/png;base64," + Base64.encodeToString(FileUtil.path2byte(formBean.getformPath()), Base64.DEFAULT));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    seal.setData(beanSeal);
                    sealSignForms.add(seal);
                    break;
                case 2:
                    FormSignInfo.TextFormsBean text = new FormSignInfo.TextFormsBean();
                    text.setFieldId(formBean.getformFieldId());
                    FormSignInfo.TextFormsBean.DataBean beanText = new FormSignInfo.TextFormsBean.DataBean();
                    beanText.setTextData(formBean.getformPath());
                    text.setData(beanText);
                    textForms.add(text);
                    mPresenter.updateFormPath(formBean.getformFieldId(), formBean.getformPath());
                    break;
                case 3:
                    FormSignInfo.DateFormsBean date = new FormSignInfo.DateFormsBean();
                    date.setFieldId(formBean.getformFieldId());
                    FormSignInfo.DateFormsBean.DataBean beanDate = new FormSignInfo.DateFormsBean.DataBean();
                    beanDate.setDateData(formBean.getformPath());
                    date.setData(beanDate);
                    dateForms.add(date);
                    mPresenter.updateFormPath(formBean.getformFieldId(), formBean.getformPath());
                    break;
            }
        }
        formSignInfo.setDateForms(dateForms);
        formSignInfo.setSealSignForms(sealSignForms);
        formSignInfo.setTextForms(textForms);
        formSignInfo.setWriteSignForms(writeSignForms);
        mPresenter.fillOut(mEnvelopeId, mRecipientId, formSignInfo);
    }

    /**
     * Confirms the envelope when the stored count is 0, or on a first fill when the count equals
     * this document's fields. Otherwise a first fill stores the remaining count, e.g. 5 counted
     * and 2 here stores 3, and then closes; a repeat fill only closes.
     */
    @Override
    public void fillOutSuccess() {
        if (mFormSize == 0) {
            mPresenter.confirm(mRecipientId, mEnvelopeId);
        } else if (mFormSize == formList.size() && isFirstFillOut) {
            mPresenter.confirm(mRecipientId, mEnvelopeId);
        } else {
            if(isFirstFillOut){
                mPresenter.updateFormSize(mEnvelopeId, mFormSize - formList.size());
            }
            progressDialog.dismiss();
            finish();
        }
    }

    @Override
    public void fillOutFail() {
        progressDialog.dismiss();
        Toast.makeText(this, R.string.page_pdf_sync_fail, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns result 3, the same code used after reject, revoke and cancel, and closes.
     */
    @Override
    public void confirmSuccess() {
        progressDialog.dismiss();
        setResult(3);
        finish();
    }

    @Override
    public void confirmFail() {
        progressDialog.dismiss();
        Toast.makeText(this, R.string.page_pdf_confirm_fail, Toast.LENGTH_SHORT).show();
    }

    /**
     * Offers to keep the seal in the trash unless the activity is closing; the dialog exists only
     * after openPdfFileSuccess.
     */
    @Override
    public void signFail() {
        progressDialog.dismiss();
        if (!isFinishing() && saveJunkDialog != null) {
            saveJunkDialog.show();
        }
    }

    /**
     * Writes the returned PDF bytes to a temp file, destroys the view, copies the temp file over
     * mFilePath, deletes the temp file, then reopens and returns to the same page. A trash file's
     * stored entry is dropped and junkTimes reset. If any step throws IOException the result
     * dialog is not shown and the panels stay as they are.
     */
    @Override
    public void signSuccess(byte[] bytes) {
        // The seal bitmap is freed first; showPicture loads a new one for the next seal.
        BitmapUtil.clearBitmap(sealBitmap);
        progressDialog.dismiss();
        try {
            File tempFile = File.createTempFile("signed", ".pdf");
            FileUtil.writeFile(tempFile, bytes);
            int index = pdfView.getCurrentItem();
            pdfView.destroy();
            FileUtil.copyFile(tempFile, new File(mFilePath));
            FileUtil.deleteFile(tempFile);
            if (orgType == C.JUNK_FILE) {
                mPresenter.deleteJunkInfo(mFileName);
                junkTimes = 0;
            }
            pdfView.openPdfFile();
            pdfView.setCurrentItem(index);
            resultDialog.show();
            vsIndicatePanel.setVisibility(View.VISIBLE);
            vsShownPanel = vsPDFToolsPanel;
            vsSignPanel.setVisibility(View.INVISIBLE);
            vsSealPanel.setVisibility(View.INVISIBLE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Generic presenter message: dismisses progress if it exists and, for local files, also offers
     * the trash dialog as a failed sign does.
     */
    @Override
    public void showMsg(String msg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        if (!isFromCloud && saveJunkDialog != null) {
            saveJunkDialog.show();
        }
    }

    /**
     * 是否保存垃圾文件的对话框
     */
    private void initSaveJunkDialog() {
        // The right button saves page and seal to the trash database and returns result 2 with
        // isJunk true before closing; the left only dismisses.
        saveJunkDialog = mDialogUtil.showAlertDoubleDialog(this, R.string.alert_dialog_title_junk, R.string.alert_dialog_content_junk, new DialogOnClickListener() {
            @Override
            public void clickLeftButton(View view) {
                saveJunkDialog.dismiss();
            }

            @Override
            public void clickRightButton(View view) {
                saveJunkDialog.dismiss();
                saveJunkInfo();
                finishSign(true, true);
            }
        });
    }

    /**
     * The movable seal image inside vsSealPanel. Its left, top, right and bottom are the seal
     * coordinates saved to the trash and sent for signing.
     */
    private ImageView imgSeal;

    /**
     * Always consumes the event so the seal and its resize handle receive every later event of the
     * gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == vSize) {
            touchSealSize(event);
        } else if (v == imgSeal) {
            touchSealLocation(event);
        }
        return true;
    }

    /**
     * Resizes the seal by dragging the handle while keeping the bitmap's proportions; the axis
     * that moved more drives the other. A null active rect ignores the touch. A move is taken only
     * if the moved handle stays inside the active rect, and the last touch point is updated only
     * then, so rejected moves add up into the next one. A seal already under 40dp on its short
     * side may only grow.
     */
    private void touchSealSize(MotionEvent event) {
        Rect rect = BitmapUtil.getActiveRect(pdfRectF, vsShownPanel);
        if (rect != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastSizeX = (int) event.getRawX();
                    lastSizeY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) event.getRawX() - lastSizeX;
                    int dy = (int) event.getRawY() - lastSizeY;
                    if (Math.abs(dx) > Math.abs(dy)) {
                        // dy follows dx through the ratio, e.g. ratio 2 and dx 40 give dy 20; the
                        // else branch scales dy up, e.g. ratio 0.5 and dy 40 give dx 20.
                        dy = (int) (dx / getSealWDH());
                    } else {
                        dx = (int) (dy * getSealWDH());
                    }

                    int left = vSize.getLeft() + dx;
                    int top = vSize.getTop() + dy;
                    int right = vSize.getRight() + dx;
                    int bottom = vSize.getBottom() + dy;
                    if (left >= rect.left && right <= rect.right) {
                        if (top >= rect.top && bottom <= rect.bottom) {
                            lastSizeX = (int) event.getRawX();
                            lastSizeY = (int) event.getRawY();

                            int sizeW = DensityUtil.dip2px(this, 30);
                            int sizeH = DensityUtil.dip2px(this, 30);
                            // Only taken while the handle centre stays right of and below the
                            // seal's top-left corner, so width and height cannot turn negative.
                            if (imgSeal.getLeft() <= right - sizeW / 2 && imgSeal.getTop() <= bottom - sizeH / 2) {
                                int sizeMin = DensityUtil.dip2px(this, 40);
                                if (getSealWDH() < 1) {
                                    if (imgSeal.getWidth() >= sizeMin || dx >= 0) {
                                        // Left and top stay fixed; the new right edge is the
                                        // handle centre and the height follows from the width and
                                        // the ratio.
                                        setSealPosition(imgSeal.getLeft(), imgSeal.getTop(), right - sizeW / 2,
                                                imgSeal.getTop() + (int) ((right - sizeW / 2 - imgSeal.getLeft()) / getSealWDH()));
                                    }
                                } else {
                                    if (imgSeal.getHeight() >= sizeMin || dy >= 0) {
                                        setSealPosition(imgSeal.getLeft(), imgSeal.getTop(), right - sizeW / 2,
                                                imgSeal.getTop() + (int) ((right - sizeW / 2 - imgSeal.getLeft()) / getSealWDH()));
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Moves the seal by the finger's delta, pinning any side that would leave the active rect
     * while keeping the size, e.g. rect left 0, seal left 10 and dx -30 give left 0 and right
     * equal to the width. The last touch point is updated on every move.
     */
    private void touchSealLocation(MotionEvent event) {
        Rect rect = BitmapUtil.getActiveRect(pdfRectF, vsShownPanel);
        if (rect != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastSealX = (int) event.getRawX();
                    lastSealY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) event.getRawX() - lastSealX;
                    int dy = (int) event.getRawY() - lastSealY;


                    int left = imgSeal.getLeft() + dx;
                    int top = imgSeal.getTop() + dy;
                    int right = imgSeal.getRight() + dx;
                    int bottom = imgSeal.getBottom() + dy;

                    if (left < rect.left) {
                        left = rect.left;
                        right = left + imgSeal.getWidth();
                    }
                    if (right > rect.right) {
                        right = rect.right;
                        left = right - imgSeal.getWidth();
                    }
                    if (top < rect.top) {
                        top = rect.top;
                        bottom = top + imgSeal.getHeight();
                    }
                    if (bottom > rect.bottom) {
                        bottom = rect.bottom;
                        top = bottom - imgSeal.getHeight();
                    }

                    lastSealX = (int) event.getRawX();
                    lastSealY = (int) event.getRawY();

                    setSealPosition(left, top, right, bottom);
                    break;
            }
        }
    }

    /**
     * Width over height of the seal bitmap, or 1 when there is none; e.g. 400 by 200 gives 2.0,
     * and the float cast keeps fractions.
     */
    private float getSealWDH() {
        return sealBitmap != null ? (float) sealBitmap.getWidth() / sealBitmap.getHeight() : 1;
    }

    /**
     * Lays out the seal, a 30dp resize handle centred on its bottom-right corner, and the delete
     * button on the first side with room inside the active rect, trying above, left, below and
     * right in turn; if none fits the button keeps its previous place. sealRect then records the
     * bounds just laid out.
     */
    private void setSealPosition(int left, int top, int right, int bottom) {
        Rect activeRect = BitmapUtil.getActiveRect(pdfRectF, vsShownPanel);
        int sizeW = DensityUtil.dip2px(this, 30);
        int sizeH = DensityUtil.dip2px(this, 30);
        int deleteW = DensityUtil.dip2px(this, 60);
        int deleteH = DensityUtil.dip2px(this, 30);
        imgSeal.layout(left, top, right, bottom);
        // The handle spans half its size either side of the corner, e.g. 15dp each way for 30dp.
        vSize.layout(right - sizeW / 2, bottom - sizeH / 2, sizeW / 2 + right, sizeH / 2 + bottom);
        if (top - deleteH > activeRect.top) {
            vDelete.setBackgroundResource(R.drawable.v_btn_style_delete_up);
            vDelete.layout((left + right) / 2 - deleteW / 2, top - deleteH, (left + right) / 2 + deleteW / 2, top);
        } else if (left - deleteW > activeRect.left) {
            vDelete.setBackgroundResource(R.drawable.v_btn_style_delete_left);
            vDelete.layout(left - deleteW, (bottom + top) / 2 - deleteH / 2, left, (bottom + top) / 2 + deleteH / 2);
        } else if (bottom + deleteH < activeRect.bottom) {
            vDelete.setBackgroundResource(R.drawable.v_btn_style_delete_bottom);
            vDelete.layout((left + right) / 2 - deleteW / 2, bottom, (left + right) / 2 + deleteW / 2, bottom + deleteH);
        } else if (right + deleteW < activeRect.right) {
            vDelete.setBackgroundResource(R.drawable.v_btn_style_delete_right);
            vDelete.layout(right, (bottom + top) / 2 - deleteH / 2, right + deleteW, (bottom + top) / 2 + deleteH / 2);
        }
        if (sealRect == null) {
            sealRect = new Rect();
        }
        sealRect.set(imgSeal.getLeft(), imgSeal.getTop(), imgSeal.getRight(), imgSeal.getBottom());
    }

    /**
     * Loads a reduced bitmap, optionally deletes the source, and centres a seal half as wide as
     * the active area with the bitmap's proportions; e.g. an area of 1000 by 1600 and ratio 2 give
     * a 500 by 250 seal at 250,675 to 750,925. The rect is not laid out here; onLayoutChange or
     * the panel animations apply it.
     */
    private void showPicture(String path, boolean deleteFile) {
        if (path != null && !path.isEmpty()) {
            sealBitmap = setSealBitmap(path);
            imgSeal.setImageBitmap(getSealBitmap());
            if (deleteFile) {
                FileUtil.deleteFile(path);
            }
            Rect activeRect = BitmapUtil.getActiveRect(pdfRectF, vsShownPanel);
            if (sealRect == null) {
                sealRect = new Rect();
            }
            int screenW = activeRect.right - activeRect.left;
            int screenH = activeRect.bottom - activeRect.top;
            int sealW = screenW / 2;
            int sealH = (int) (sealW / getSealWDH());
            sealRect.set(screenW / 2 - sealW / 2, screenH / 2 - sealH / 2, screenW / 2 + sealW / 2, screenH / 2 + sealH / 2);
            vsSealPanel.setVisibility(View.VISIBLE);
            vsSignPanel.setVisibility(View.VISIBLE);
            vsSignPanel.bringToFront();
            vsPDFToolsPanel.setVisibility(View.INVISIBLE);
            vsShownPanel = vsSignPanel;
        }
    }

    /**
     * Puts the image into the tapped form field rather than the movable seal, clears isReject so
     * empty text no longer brings back reject or revoke, and labels the button save even when path
     * is empty.
     */
    private void showForm(String path, boolean deleteFile) {
        isReject = false;
        tvSaveSign.setText(R.string.page_pdf_save_text);
        if (path != null && !path.isEmpty()) {
            sealBitmap = setSealBitmap(path);
            clickView.setImageBitmap(getSealBitmap());
            if (deleteFile) {
                FileUtil.deleteFile(path);
            }
            vsSignPanel.setVisibility(View.VISIBLE);
            vsSignPanel.bringToFront();
            vsPDFToolsPanel.setVisibility(View.INVISIBLE);
            vsShownPanel = vsSignPanel;
        }
    }

    /**
     * 存放印章的bitmap
     */
    private void setSealBitmap(Bitmap bmp) {
        // A null bitmap keeps the previous one.
        if (bmp != null) {
            sealBitmap = bmp;
        }
    }

    /**
     * 加载印章bitmap
     *
     * @param srcPath 印章的缓存路径
     */
    private Bitmap setSealBitmap(String srcPath) {
        // Only loads and returns a reduced bitmap; callers store it in sealBitmap themselves.
        return BitmapUtil.getSmallBitmap(srcPath);
    }

    private Bitmap getSealBitmap() {
        return sealBitmap;
    }

    /**
     * 滑动条发生变化时回调
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Refreshes the label on every change, including those set from onPageSelected; the page
        // itself moves only when tracking stops.
        updatePageNumber(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        pdfView.setCurrentItem(seekBar.getProgress());
    }

    /**
     * 翻页监听
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Keeps the seek bar and label in step with the pager and makes the label visible again before
     * the next fade.
     */
    @Override
    public void onPageSelected(int position) {
        sbPageNumber.setProgress(position);
        tvPageNumber.setVisibility(View.VISIBLE);
        updatePageNumber(position);
    }

    /**
     * Each scroll state change drops any queued fade and queues a new one.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessage(1);
    }

    /**
     * 更新当前页
     */
    private void updatePageNumber(int index) {
        // Indexes start at 0 and are shown from 1, e.g. index 0 of 12 pages reads 1/12.
        tvPageNumber.setText(String.format("%d/%d", index + 1, pdfView.getPdfCount()));
    }

    /**
     * Skipped while getPdfCount returns -1.
     */
    private void refreshNumber() {
        if (pdfView.getPdfCount() != -1) {
            int index = pdfView.getCurrentItem();
            sbPageNumber.setProgress(index);
            updatePageNumber(index);
        }
    }

    /**
     * Remembers the tapped field and opens the same import popup as the sign button, anchored to
     * it; the choice then flows through onImportSignOptionClick and onActivityResult with
     * REQUEST_CLOUD.
     */
    @Override
    public void onWriteSignClick(View view) {
        clickView = (ImageView) view;
        importSignPopupWindow.showPopWindow(btnSign);
    }

    /**
     * With a default seal, it is copied straight to the field's formFieldPath and shown there
     * without opening another screen; a failed copy does nothing. Without one, ManageSealActivity
     * opens for this field.
     */
    @Override
    public void onSealSignClick(View view) {
        clickView = (ImageView) view;
        if(mSealDefaultPath != null){
            final String path = ((Bundle)view.getTag()).getString("formFieldPath");
            if(FileUtil.copyFile(mSealDefaultPath, path)){
                showForm(path, false);
            }
        }else{
            startActivity(this, ManageSealActivity.class);
        }
    }

    /**
     * 记录渲染区域，垃圾箱文档首次回调时恢复落章信息
     */
    @Override
    public void onMatrixChanged(RectF rectF, RectF rectF1) {
        pdfRectF = rectF1;     //获取渲染图的区域
        if (isJunk) {
            // junkTimes limits the restore to once, since this callback can fire many times.
            if (junkTimes == 0) {
                mPresenter.recoverJunkInfo(mFileName);
                junkTimes++;
            }
        }
    }

    @Override
    public void openPdfFileFail() {
        Toast.makeText(this, getApplicationContext().getString(R.string.page_pdf_open_fail), Toast.LENGTH_SHORT).show();
    }

    /**
     * Enables navigation now that the page count is known, e.g. 12 pages give a seek bar range of
     * 0 to 11, then builds the dialogs: result and trash always, sync, cancel and complete only
     * for a user who signs.
     */
    @Override
    public void openPdfFileSuccess() {
        sbPageNumber.setMax(pdfView.getPdfCount() - 1);
        sbPageNumber.setEnabled(true);
        tvPageNumber.setText(String.format("1/%d", pdfView.getPdfCount()));
        btnSign.setEnabled(true);
        initResultDialog();
        if (isSignedByMe) {
            initSyncDialog();
            initCancelDialog();
            initCompleteDialog();
        }
        //普通文档、垃圾箱文档都需要
        initSaveJunkDialog();
    }

    /**
     * Toggles the shown panel and the page indicator together, keyed on the shown panel's
     * visibility.
     */
    @Override
    public void onSingleTapUp() {
        if (!vsShownPanel.isShown()) {
            showButtons();
        } else {
            hideButtons();
        }
    }

    /**
     * 显示底图按钮
     */
    private void showButtons() {
        // Each panel slides in from its own edge only if it is hidden, and the page number is
        // refreshed before the indicator appears.
        if (!vsShownPanel.isShown()) {
            showButtons(vsShownPanel, 0, -vsShownPanel.getHeight(), 0);
        }
        if (!vsIndicatePanel.isShown()) {
            refreshNumber();
            showButtons(vsIndicatePanel, 1, vsIndicatePanel.getHeight(), 0);
        }
    }

    /**
     * 隐藏底图按钮
     */
    private void hideButtons() {
        if (vsShownPanel.isShown()) {
            showButtons(vsShownPanel, 2, 0, -vsShownPanel.getHeight());
        }
        if (vsIndicatePanel.isShown()) {
            showButtons(vsIndicatePanel, 3, 0, vsIndicatePanel.getHeight());
        }
    }

    /**
     * Slides a panel over 200 ms; type decides what happens at the end: 0 and 1 show and raise it,
     * 2 and 3 hide it. Types 0 and 2, used for the shown panel, also re-apply sealRect afterwards.
     */
    private void showButtons(final ViewSwitcher vs, final int type, int fromYDelta, int toYDelta) {
        TranslateAnimation trans = new TranslateAnimation(0, 0, fromYDelta, toYDelta);
        trans.setDuration(200);
        trans.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switch (type) {
                    case 0:
                        vs.setVisibility(View.VISIBLE);
                        vs.bringToFront();
                        if (sealRect != null) {
                            setSealPosition(sealRect.left, sealRect.top, sealRect.right, sealRect.bottom);
                        }
                        break;
                    case 1:
                        vs.setVisibility(View.VISIBLE);
                        vs.bringToFront();
                        break;
                    case 2:
                        vs.setVisibility(View.INVISIBLE);
                        vs.clearAnimation();
                        if (sealRect != null) {
                            setSealPosition(sealRect.left, sealRect.top, sealRect.right, sealRect.bottom);
                        }
                        break;
                    case 3:
                        vs.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        });
        vs.startAnimation(trans);
    }

    /**
     * Stores the new date as the value of the first field with this id; an unknown id changes
     * nothing.
     */
    @Override
    public void onDateSignChanged(int formFieldId, String date) {
        for (FormBean formBean : formList) {
            if(formBean.getformFieldId() == formFieldId){
                formBean.setformPath(date);
                break;
            }
        }
    }

    /**
     * Non-empty text switches the button to save. Empty text switches it back to reject, or revoke
     * for the sender, only while isReject is true.
     */
    @Override
    public void onTextSignChanged(int formFieldId, String value) {
        if (!value.equals("")) {
            tvSaveSign.setText(R.string.page_pdf_save_text);
        } else {
            if(isReject){
                tvSaveSign.setText(mPresenter.isSender(mSenderId) ? R.string.page_pdf_revoke_text : R.string.page_pdf_reject_text);
            }
        }
        // After the label update, the value is stored on the first field with this id.
        for (FormBean formBean : formList) {
            if(formBean.getformFieldId() == formFieldId){
                formBean.setformPath(value);
                break;
            }
        }
    }

    /**
     * True when no field has a type other than 3, the type fillOut sends as a date; an empty list
     * also gives true.
     */
    public boolean isOnlyDateForm(){
        boolean onlyDataForm = true;
        for (FormBean formBean : formList){
            if(formBean.getformType() != 3){
                onlyDataForm = false;
                break;
            }
        }
        return onlyDataForm;
    }
}
