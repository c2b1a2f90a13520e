/*
 * Hosts the document screen, where a radio group switches between three child fragments (local
 * files, import and cloud) through FragmentTabAdapter. initView builds the children and wires the
 * import fragment's callbacks so a finished or cancelled import returns to the local tab. It then
 * reads the fragment arguments to react to a notification by opening the cloud tab, showing a text
 * dialog or showing an update dialog. An open-file path must be set before initView for it to
 * reach the local fragment.
 */
package cn.galroren.wesign.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.galroren.wesign.R;
import cn.galroren.wesign.adapter.FragmentTabAdapter;
import cn.galroren.wesign.base.BaseFragment;
import cn.galroren.wesign.fragment.cloud.CloudFileFragment;
import cn.galroren.wesign.fragment.local.LocalFileFragment;
import cn.galroren.wesign.util.DialogUtil;

import com.wevey.selector.dialog.DialogOnClickListener;
import com.wevey.selector.dialog.NormalAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class DocFragment extends BaseFragment {
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private LocalFileFragment localFileFragment;
    private ImportFileFragment importFileFragment;
    private CloudFileFragment cloudFileFragment;
    /**
     * Shared by both dialog builders: each builder overwrites it, and the button listeners read it
     * at click time, so they dismiss whichever dialog was built last.
     */
    private NormalAlertDialog noticeDialog;
    private final DialogUtil mDialogUtil = new DialogUtil();

    private RadioGroup rgs;
    private RadioButton tab_local;
    private RadioButton tab_cloud;

    /**
     * Read only in initView, so a value set after initView never reaches the local fragment; null
     * means no file is to be opened.
     */
    private String mOpenFilePath;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_doc;
    }

    @Override
    public void initView() {
        // 初始化组件
        localFileFragment = LocalFileFragment.newInstance();
        if (mOpenFilePath != null) {
            localFileFragment.setmOpenFilePath(mOpenFilePath);
        }
        importFileFragment = ImportFileFragment.newInstance();
        // These callbacks use tab_local, which is assigned further down in initView; this works
        // because the import fragment can only call them after initView has finished.
        importFileFragment.setTransferListener(new ImportFileFragment.TransferListener() {
            @Override
            public void OnTransfer(Bundle bundle) {
                // A missing "fromImage" key counts as false, so the local fragment's onResume is
                // called directly to reload; for image imports that call is skipped and only the
                // bundle is handed over.
                Boolean fromImage = bundle.getBoolean("fromImage", false);
                localFileFragment.setFileBundle(bundle);
                if (!fromImage) {
                    localFileFragment.onResume();
                }
                // Checking the local radio button switches the visible tab back to local files
                // after the transfer.
                tab_local.setChecked(true);
            }

            @Override
            public void OnBackPress(boolean isBack) {
                tab_local.setChecked(true);
            }
        });
        cloudFileFragment = CloudFileFragment.newInstance();

        // 添加到fragments
        fragments.add(localFileFragment);
        fragments.add(importFileFragment);
        fragments.add(cloudFileFragment);

        // 初始化RadioButton组件
        rgs = (RadioGroup) viewRoot.findViewById(R.id.tabs_rg);
        tab_local = (RadioButton) viewRoot.findViewById(R.id.tab_local);
        tab_cloud = (RadioButton) viewRoot.findViewById(R.id.tab_cloud);

        // 启动 FragmentTab适配器
        FragmentTabAdapter tabAdapter = new FragmentTabAdapter(getActivity(), fragments, R.id.tab_content, rgs);
        tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {

            @Override
            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
                System.out.println("Extra---- " + index + " checked!!! " + checkedId);
            }
        });

	    // 判断是否从通知页面跳入
        if (getArguments() != null) {
            // Both values default to 0, so arguments without these keys skip the whole switch;
            // only isNotification == 1 leads to any action.
            int isNotification = getArguments().getInt("isNotification", 0);
            int notificationType = getArguments().getInt("notificationType", 0);
	
            if (isNotification == 1) {
                switch (notificationType) {
                    case 1:
	                    // The whole argument bundle is passed to the cloud fragment before its tab
	                    // is checked, so the bundle is already set when that tab is selected.
	                    Bundle bundle = getArguments();
                        cloudFileFragment.setArguments(bundle);
                        tab_cloud.setChecked(true);
                        break;
                    case 2:
                        String notificationText = getArguments().getString("notificationText");
                        initNoticeDialog(notificationText);
                        // The dialog must be shown after initNoticeDialog, because that call is
                        // what assigns noticeDialog.
                        noticeDialog.show();
                        break;
                    case 3:
                        final String updateURL = getArguments().getString("updateURL");
                        initUpdateDialog(updateURL);
                        // As in case 2, the dialog can only be shown after the init call has
                        // assigned noticeDialog.
                        noticeDialog.show();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /* 显示通知信息的dialog */
    private void initNoticeDialog(String notificationText) {
        // Both buttons only dismiss the dialog; the notification text is shown under the normal
        // alert title.
        noticeDialog = mDialogUtil.showAlertDoubleDialog(getActivity(), R.string.alert_dialog_title_normal,
                notificationText, new DialogOnClickListener() {
                    @Override
                    public void clickLeftButton(View view) {
                        noticeDialog.dismiss();
                    }

                    @Override
                    public void clickRightButton(View view) {
                        noticeDialog.dismiss();
                    }
                });
    }

    /* 弹出更新APP的dialog */
    private void initUpdateDialog(final String updateURL) {
        noticeDialog = mDialogUtil.showAlertDoubleDialog(getActivity(), R.string.alert_dialog_title_update,
                R.string.alert_dialog_content_update, new DialogOnClickListener() {
                    @Override
                    public void clickLeftButton(View view) {
                        noticeDialog.dismiss();
                    }

                    @Override
                    public void clickRightButton(View view) {
                        // The right button opens the update URL in whatever app handles
                        // ACTION_VIEW and then closes the dialog; the left button only closes it.
                        Uri uri = Uri.parse(updateURL);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                        noticeDialog.dismiss();
                    }
                });
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onBackPressed() {

    }

    public String getmOpenFilePath() {
        return mOpenFilePath;
    }

    /**
     * Has an effect only when called before initView, which is the one place the path is handed to
     * the local fragment.
     */
    public void setmOpenFilePath(String mOpenFilePath) {
        this.mOpenFilePath = mOpenFilePath;
    }

}
