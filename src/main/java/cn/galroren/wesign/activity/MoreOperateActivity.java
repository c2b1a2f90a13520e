/*
 * Detail screen for one file, given by the intent's filePath, with its signing state in orgType.
 * setInfo shows name, format, size, state, dates and a first-page preview. The actions rename,
 * open with another app, send, or delete the file. A successful rename updates filePath and reruns
 * setInfo, so later actions use the new path. Delete closes the screen.
 */
package cn.galroren.wesign.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galroren.wesign.R;
import cn.galroren.wesign.base.BaseActivity;
import cn.galroren.wesign.constant.C;
import cn.galroren.wesign.ui.dialog.InputDialog;
import cn.galroren.wesign.util.ContactUtil;
import cn.galroren.wesign.util.DialogUtil;
import cn.galroren.wesign.util.FileUtil;
import cn.galroren.yiqiqian.pdf.core.MuPDFCore;

import com.wevey.selector.dialog.DialogOnClickListener;
import com.wevey.selector.dialog.NormalAlertDialog;

import java.io.File;

/**
 * 更多功能页面
 */
public class MoreOperateActivity extends BaseActivity implements View.OnClickListener{


    private View layBack, layMoreRename, layMoreSend, layMoreDelete,layMoreOpen;
    private ImageView ivDoc,ivMark;
    private TextView tvName, tvFormat, tvSize, tvState, tvCreateDate, tvModifyDate;
    /**
     * Kept in a field because its own button listener dismisses it; it is assigned before any
     * click can happen.
     */
    private NormalAlertDialog deleteDialog;
    private int orgType;
    private String filePath;
    private final DialogUtil mDialogUtil = new DialogUtil();


    @Override
    public int getLayoutId() {
        return R.layout.activity_more;
    }

    @Override
    public void initView() {
        Intent data = getIntent();
        if (data != null) {
            // If orgType matches none of the three states checked in setInfo, tvState and ivMark
            // keep their layout defaults.
            orgType = data.getIntExtra("orgType", 0);
            filePath = data.getStringExtra("filePath");
        }

        ivDoc = (ImageView) findViewById(R.id.ivDoc);
        ivMark = (ImageView) findViewById(R.id.ivMark);
        tvName = (TextView) findViewById(R.id.tvName);
        tvFormat = (TextView) findViewById(R.id.tvFormat);
        tvSize = (TextView) findViewById(R.id.tvSize);
        tvState = (TextView) findViewById(R.id.tvState);
        tvCreateDate = (TextView) findViewById(R.id.tvCreateDate);
        tvModifyDate = (TextView) findViewById(R.id.tvModifyDate);

        layBack = findViewById(R.id.layBack);
        layBack.setOnClickListener(this);

        layMoreRename = findViewById(R.id.layMoreRename);
        layMoreRename.setOnClickListener(this);

        layMoreSend = findViewById(R.id.layMoreSend);
        layMoreSend.setOnClickListener(this);

        layMoreDelete = findViewById(R.id.layMoreDelete);
        layMoreDelete.setOnClickListener(this);

        layMoreOpen = findViewById(R.id.layMoreOpen);
        layMoreOpen.setOnClickListener(this);

        setInfo();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        if (v == layBack) {
            this.finish();
        } else if (v == layMoreRename) {
            //重命名文件
            renameFile();
        }else if (v == layMoreOpen) {
            //用第三方应用打开
            ContactUtil.openByOtherApp(this,filePath);
        } else if (v == layMoreSend) {
            //发送文件
            ContactUtil.sendFile(this,filePath);
        } else if (v == layMoreDelete) {
            //删除文件
            deleteFile();
        }
    }



    private void renameFile(){
        final InputDialog inputDialog = new InputDialog(this);
        inputDialog.setDlgCancle(getString(R.string.input_dialog_button_cancel));
        inputDialog.setDlgOk(getString(R.string.input_dialog_button_ok));
        inputDialog.setDlgTitle(getString(R.string.input_dialog_title_rename));
        // Pre-fills the current name without its extension.
        inputDialog.setInputText(FileUtil.getFilePrefix(filePath));
        inputDialog.setOnButtonClick(new InputDialog.OnButtonClick() {
            @Override
            public void onOk(View v) {
                String name = inputDialog.getInputText();
                // An empty or null name is reported before anything on disk is touched.
                if(name==null||name.isEmpty()){
                    mDialogUtil.showAlertErrorDialog(MoreOperateActivity.this,R.string.alert_dialog_content_input_filename_error).show();
                }else {
                    // When FileUtil reports the name as taken, the rename is not tried.
                    if(FileUtil.hasNameFile(filePath,name)){
                        mDialogUtil.showAlertErrorDialog(MoreOperateActivity.this,R.string.alert_dialog_content_rename_existed).show();
                    }else {
                        File newFile = FileUtil.renameFile(filePath,name);
                        // A null result means the rename failed; filePath keeps the old path.
                        if(newFile==null){
                            mDialogUtil.showAlertErrorDialog(MoreOperateActivity.this,R.string.alert_dialog_content_rename_error).show();
                        }else {
                            // Later open, send and delete calls use this new path.
                            filePath = newFile.getAbsolutePath();
                            setInfo();
                        }
                    }
                }
            }

            @Override
            public void onCancle(View v) {

            }
        });
        inputDialog.show();
    }

    private void deleteFile(){
        // The left button only closes the dialog. The right one deletes the file and then closes
        // this screen.
        deleteDialog = mDialogUtil.showAlertDoubleDialog(this,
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
                        FileUtil.deleteFile(filePath);
                        MoreOperateActivity.this.finish();
                    }
                });
        deleteDialog.show();
    }


    private void setInfo() {
        File file = new File(filePath);
        tvName.setText(file.getName());
        tvFormat.setText(FileUtil.getFileSufix(file));
        tvSize.setText(FileUtil.getFormatFileSize(file));

        // 8: 已签署, 7: 未签署, 9: 废弃
        if (orgType == C.SIGNED_FILE) {
            tvState.setText(R.string.page_more_signed);
            ivMark.setBackgroundResource(R.drawable.moreview_icon_signed);
        } else if (orgType == C.UNSIGNED_FILE) {
            tvState.setText(R.string.page_more_unsigned);
            ivMark.setBackgroundResource(R.drawable.moreview_icon_unsigned);
        } else if(orgType == C.JUNK_FILE){
            tvState.setText(R.string.page_more_junk);
            ivMark.setBackgroundResource(R.drawable.moreview_icon_unsigned);
        }
        // Both dates show the last-modified time; java.io.File offers no creation time.
        tvCreateDate.setText(FileUtil.getFileLastModifiedTime(file));
        tvModifyDate.setText(FileUtil.getFileLastModifiedTime(file));
        try {
            // Renders page 0 as the preview. finally releases the core even if rendering throws,
            // and any exception, such as a file that won't open, leaves ivDoc unchanged.
            MuPDFCore muPDFCore = new MuPDFCore(this,filePath);
            try {
                ivDoc.setImageBitmap(muPDFCore.getPreview(0));
            } finally {
                muPDFCore.onDestroy();
            }
        }catch (Exception e){

        }
    }


}
