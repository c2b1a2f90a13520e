/*
 * Manages two grids of seal images, local (flag 0) and cloud (flag 1), each backed by a
 * ManageSealAdapter. The presenter fills the adapters' data, selection count, positions and
 * default through the View callbacks below. Taps, long-presses and toolbar buttons forward a flag
 * and position to the presenter, which then pushes updated adapter state back. The last cell of
 * each grid opens an add dialog; the seal path returned by the launched screen goes to imgAdd or
 * uploadSeal, depending on which grid's add cell was tapped. When the launching intent has INPUT
 * "MuPDFActivity", the screen acts as a picker that keeps one seal selected and returns its path.
 */
package cn.galroren.wesign.activity.manage;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.galroren.wesign.R;
import cn.galroren.wesign.activity.PhotoSignActivity;
import cn.galroren.wesign.activity.WriteSignActivity;
import cn.galroren.wesign.adapter.ManageSealAdapter;
import cn.galroren.wesign.base.BaseActivity;
import cn.galroren.wesign.constant.C;
import cn.galroren.wesign.util.DialogUtil;
import cn.galroren.wesign.widget.view.ExpandableHeightGridView;

import com.wevey.selector.dialog.DialogOnClickListener;
import com.wevey.selector.dialog.DialogOnItemClickListener;
import com.wevey.selector.dialog.NormalAlertDialog;
import com.wevey.selector.dialog.NormalSelectionDialog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.util.ArrayList;

public class ManageSealActivity extends BaseActivity<ManageSealPresenter, ManageSealModel> implements View.OnClickListener, ManageSealContract.View, PtrHandler {

    private TextView tvConfirm;
    private ImageButton imgDefault, imgDelete;
    private View vBack;
    private ExpandableHeightGridView gridViewLocal, gridViewCloud;
    /**
     * adapterCur is the adapter holding the current picker-mode selection; it is null until the
     * first pick after loadData.
     */
    private ManageSealAdapter adapterLocal, adapterCloud, adapterCur;
    /**
     * currSelectPic is the last tapped position, and -1 means none in picker mode; flag is 0 for
     * local, 1 for cloud and -1 before any interaction.
     */
    private int currSelectPic, flag = -1;
    private PtrClassicFrameLayout mPtrClassicFrameLayout;
    private NormalAlertDialog alertDialog;
    private NormalSelectionDialog addDialog;
    private ScrollView scrollView;
    /**
     * Set by whichever grid's add cell was tapped and read in onActivityResult to choose between
     * adding locally and uploading.
     */
    private boolean isAddToLocal = true;
    /**
     * Set to 2 for a handwritten seal and 1 for camera or album, and handed to uploadSeal.
     */
    private int sealFrom = 1; //请求来源
    private final DialogUtil mDialogUtil = new DialogUtil();

    private RelativeLayout rvSealManager;
    /**
     * The launching intent, assigned in loadData; it stays null before then, which is why the
     * click handlers check it.
     */
    private Intent intent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_manage_sign;
    }

    @Override
    public void initView() {
        this.vBack = this.findViewById(R.id.layBack);
        this.vBack.setOnClickListener(this);
        this.scrollView = (ScrollView) findViewById(R.id.scroll_id);


        mPtrClassicFrameLayout = (PtrClassicFrameLayout) this.findViewById(R.id.ptr);
        mPtrClassicFrameLayout.setPtrHandler(this);
        gridViewLocal = (ExpandableHeightGridView) this.findViewById(R.id.gridview1);
        gridViewCloud = (ExpandableHeightGridView) this.findViewById(R.id.gridview2);
        gridViewLocal.setExpanded(true);
        gridViewCloud.setExpanded(true);
        imgDelete = (ImageButton) this.findViewById(R.id.btnSignedDelete);
        // Delete and default stay disabled until enableDeleteAndDefault sees a selection.
        imgDelete.setEnabled(false);
        imgDelete.setOnClickListener(this);
        imgDefault = (ImageButton) this.findViewById(R.id.btnSignedDefault);
        imgDefault.setEnabled(false);
        imgDefault.setOnClickListener(this);
        tvConfirm = (TextView) this.findViewById(R.id.tvConfirm);
        // Shown only in picker mode, by loadData.
        tvConfirm.setVisibility(View.INVISIBLE);
        tvConfirm.setOnClickListener(this);

        rvSealManager = (RelativeLayout) this.findViewById(R.id.rvSealManager);
        rvSealManager.setVisibility(View.VISIBLE);

        this.adapterLocal = new ManageSealAdapter(this);
        this.adapterCloud = new ManageSealAdapter(this);
        gridViewLocal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position equal to the child count minus one is treated as the trailing add
                // cell; every other position is a seal.
                if (parent.getChildCount() - 1 != position) {
                    //重置上一次点击图片的状态
                    if (intent != null) {
                        String input = intent.getStringExtra("INPUT");
                        if (input != null && input.equals("MuPDFActivity")) {
                            // In picker mode, clears the previous pick before this one, so only
                            // one seal stays selected across both grids.
                            selectOnlyPic(adapterLocal, 1, 0);
                            intent.putExtra("sealPath", adapterLocal.getItem(position).toString());
                            // The result is set on every pick; tvConfirm only finishes, while back
                            // or layBack replace it with RESULT_CANCELED.
                            setResult(C.RESULT_DEFAULT, intent);
                        }
                    }
                    mPresenter.onItemClick(0, position);
                    currSelectPic = position;
                    flag = 0;
                    // Button state depends on the combined selection across both grids.
                    enableDeleteAndDefault(adapterLocal.getSelectCount() + adapterCloud.getSelectCount());
                } else {
                    isAddToLocal = true;
                    addDialog.show();
                }
            }
        });
        gridViewCloud.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (parent.getChildCount() - 1 != position) {
                    if (intent != null) {
                        String input = intent.getStringExtra("INPUT");
                        if (input != null && input.equals("MuPDFActivity")) {
                            selectOnlyPic(adapterCloud, 0, 1);
                            intent.putExtra("sealPath", adapterCloud.getItem(position).toString());
                            setResult(C.RESULT_DEFAULT, intent);
                        }
                        mPresenter.onItemClick(1, position);
                        currSelectPic = position;

                        flag = 1;

                        enableDeleteAndDefault(adapterCloud.getSelectCount() + adapterLocal.getSelectCount());
                    }
                } else {
                    // 云端印章个数判断
                    if(mModel.getList(1).size() >= 5) {
                        showError("云端印章个数超过上限");
                    } else {
                        isAddToLocal = false;
                        addDialog.show();
                    }
                }
            }
        });
        gridViewLocal.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false for the add cell leaves the long-press unconsumed.
                if (parent.getChildCount() - 1 != position) {
                    flag = 0;
                    handleOnLongClick(adapterLocal,adapterCloud,flag,position);
                    return true;
                } else
                    return false;
            }
        });
        gridViewCloud.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (parent.getChildCount() - 1 != position) {
                    flag = 1;
                    handleOnLongClick(adapterCloud,adapterLocal,flag,position);
                    return true;
                } else
                    return false;
            }
        });

        initBottomDialog();
    }

    //重置上一次点击图片的状态
    private void selectOnlyPic(ManageSealAdapter adapter, int beforeFlag, int afterFlag) {
        if (this.adapterCur == null) {
            this.adapterCur = adapter;
        }
        if (this.adapterCur == adapter) {
            mPresenter.onItemClick(afterFlag, currSelectPic);
        } else {
            mPresenter.onItemClick(beforeFlag, currSelectPic);
            this.currSelectPic = -1;
            this.adapterCur = adapter;
        }
    }

    /**
     * Toggles the default seal. Long-pressing the current default clears it, and any other
     * position becomes the new default. The other grid's default is always cleared, so at most one
     * default exists across both grids. Example: local default is 3; long-press 3 sends
     * onItemLongClick(0, -1, -1), and long-press 1 sends (0, 1, 1).
     */
    private void handleOnLongClick(ManageSealAdapter adapter, ManageSealAdapter otherAdapter, int clickFlag, int position){
        boolean newDefault = true;
        int newDefaultpos = -1;
        int newPath = -1;
        if(adapter.isDefault()){
            if(adapter.getDefaultPos()==position){
                newDefault=false;
            } else {
                newDefaultpos = position;
                newPath = position;
            }
        } else {
            newDefaultpos = position;
            newPath = position;
        }
        adapter.setIsDefault(newDefault);
        adapter.setDefaultPos(newDefaultpos);
        otherAdapter.setDefaultPos(-1);
        otherAdapter.setIsDefault(false);
        mPresenter.onItemLongClick(clickFlag,newDefaultpos,newPath);
    }

    //设置按钮是否使能
    private void enableDeleteAndDefault(int selectCount) {
        if(selectCount<1) {
            this.imgDelete.setEnabled(false);
            this.imgDefault.setEnabled(false);
        }
        else if(selectCount==1){
            this.imgDelete.setEnabled(true);
            this.imgDefault.setEnabled(true);
        }
        else if(selectCount>1){
            this.imgDelete.setEnabled(true);
            this.imgDefault.setEnabled(false);
        }
    }

    @Override
    public void loadData() {
        // Adapter data is pushed for both flags before the adapters are attached to the grids.
        mPresenter.loadData();

        mPresenter.setAdapterInfo(0);
        mPresenter.setAdapterInfo(1);
        gridViewLocal.setAdapter(adapterLocal);
        gridViewCloud.setAdapter(adapterCloud);

        // 根据intent determine是否from pdf
        intent = getIntent();
        // Picker mode resets selection tracking, shows the confirm button and hides rvSealManager.
        if (isFromPdf(intent)) {
            this.currSelectPic = -1;
            adapterCur = null;
            tvConfirm.setVisibility(View.VISIBLE);
            rvSealManager.setVisibility(View.GONE);
        }


        // Starts a refresh programmatically 100 ms after posting, which leads to onRefreshBegin
        // and the cloud download.
        mPtrClassicFrameLayout.postDelayed(new Runnable() {
                                               @Override
                                               public void run() {
                                                   mPtrClassicFrameLayout.autoRefresh(true);
                                               }
                                           }, 100);
    }

    @Override
    public void downloadSealSuccess() {
        // Success and failure both redraw the cloud grid and end the refresh indicator.
        this.adapterCloud.notifyDataSetChanged();

        mPtrClassicFrameLayout.refreshComplete();
    }

    @Override
    public void downloadSealFailure() {
        this.adapterCloud.notifyDataSetChanged();

        mPtrClassicFrameLayout.refreshComplete();
    }

    /**
     * Builds the add dialog once. Option 0 opens handwriting with request code 0, option 1 opens
     * the camera with request code 1, and option 2 opens the album with request code 2. The dialog
     * is dismissed after any choice, including an unknown position.
     */
    private void initBottomDialog() {
        ArrayList<String> list = new ArrayList<>();
        list.add(getApplicationContext().getString(R.string.select_dialog_list_item_add1));
        list.add(getApplicationContext().getString(R.string.select_dialog_list_item_add2));
        list.add(getApplicationContext().getString(R.string.select_dialog_list_item_add3));
        addDialog = mDialogUtil.showSelectionDialog(this, R.string.select_dialog_title_add, new DialogOnItemClickListener() {
            @Override
            public void onItemClick(Button button, int position) {
                switch (position) {
                    case 0:
                        Intent intent = new Intent();
                        sealFrom = 2;
                        intent.setClass(ManageSealActivity.this, WriteSignActivity.class);
                        intent.putExtra("INPUT", "SignManagerFragment");
                        startActivityForResult(intent, 0);
                        break;
                    case 1:
                        sealFrom = 1;
                        if (hasPermission(Manifest.permission.CAMERA))
                            doCameraPermission();
                        else {
                            // When the camera permission is missing it is requested with code 3;
                            // when already held, doCameraPermission runs directly.
                            requestPermission(3, Manifest.permission.CAMERA);
                        }
                        break;
                    case 2:
                        sealFrom = 1;
                        doALBUM();
                        break;
                    default:
                        break;
                }
                addDialog.dismiss();
            }
        });
        addDialog.setDataList(list);
    }

    @Override
    public void doCameraPermission() {

        Intent intent = new Intent();
        // OPERATE 1 selects camera mode in PhotoSignActivity, and doALBUM passes 2; the request
        // code matches the option.
        intent.putExtra("OPERATE", 1);
        intent.setClass(this, PhotoSignActivity.class);
        startActivityForResult(intent, 1);
    }

    public void doALBUM() {
        Intent intent = new Intent();
        intent.putExtra("OPERATE", 2);
        intent.setClass(this, PhotoSignActivity.class);
        startActivityForResult(intent, 2);

    }

    @Override
    public void onClick(View v) {
        if (v == vBack) {
            // The caller gets no seal when the user backs out of picker mode.
            if (isFromPdf(intent)) {
                setResult(RESULT_CANCELED);
            }
            finish();

        } else if (v == imgDelete) {
            //show delete dialog...
            alertDialog = mDialogUtil.showAlertDoubleDialog(this, R.string.alert_dialog_title_delete_seal, R.string.alert_dialog_content_delete_seal,
                    new DialogOnClickListener() {
                        @Override
                        public void clickLeftButton(View view) {

                            alertDialog.dismiss();
                        }

                        @Override
                        public void clickRightButton(View view) {
                            alertDialog.dismiss();
                            // After the presenter deletes, both selection counts are zeroed, the
                            // buttons are disabled and both grids are redrawn.
                            mPresenter.imgDelete();
                            adapterLocal.setSelectCount(0);
                            adapterCloud.setSelectCount(0);
                            enableDeleteAndDefault(adapterLocal.getSelectCount() + adapterCloud.getSelectCount());
                            adapterLocal.notifyDataSetChanged();
                            adapterCloud.notifyDataSetChanged();

                        }
                    });
            alertDialog.show();

        } else if (v == imgDefault) {
            // Local wins when it has a selection. flag holds one value and nothing below changes
            // it, so only one of the two branches runs.
            flag = adapterLocal.getSelectCount() > 0 ? 0 : 1;
            if (flag == 0) {
                // The default button is only enabled when exactly one seal is selected. The first
                // posNum entry of the grid holding that seal is therefore taken as the selection.
                int i = adapterLocal.getPosNum().get(0);
                // Removes the selection before handleOnLongClick makes position i the default; a
                // click is then forwarded for posNum's first entry.
                adapterLocal.setSelectCount(adapterLocal.getSelectCount()-1);
                enableDeleteAndDefault(adapterLocal.getSelectCount() + adapterCloud.getSelectCount());
                adapterCloud.notifyDataSetChanged();
                adapterLocal.notifyDataSetChanged();
                handleOnLongClick(adapterLocal,adapterCloud,0,i);
                mPresenter.onItemClick(flag, adapterLocal.getPosNum().get(0));
                System.out.println("This is local setting");

            }
            if (flag == 1) {
                // Mirror of the local branch with the grids swapped.
                int i = adapterCloud.getPosNum().get(0);
                adapterCloud.setSelectCount(adapterCloud.getSelectCount()-1);
                enableDeleteAndDefault(adapterLocal.getSelectCount() + adapterCloud.getSelectCount());
                adapterLocal.notifyDataSetChanged();
                adapterCloud.notifyDataSetChanged();
                handleOnLongClick(adapterCloud,adapterLocal,1,i);
                mPresenter.onItemClick(flag, adapterCloud.getPosNum().get(0));
                System.out.println("This is cloud setting");
            }

        } else if (v == tvConfirm) {
            // Confirming with nothing selected shows an alert; otherwise finish keeps the result
            // set when the seal was picked.
            if (adapterCloud.getSelectCount()+adapterLocal.getSelectCount() == 0) {
                alertDialog = mDialogUtil.showAlertSingleDialog(this, R.string.alert_dialog_title_no_choose, R.string.alert_dialog_content_no_choose
                        , new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        }
                );
                alertDialog.show();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            String sealPath = data.getStringExtra("sealPath");
            // A missing or empty path returns here before super.onActivityResult.
            if(sealPath == null || sealPath.isEmpty()) {
                return;
            }

            String picturePath = sealPath;
            File tempFile = new File(picturePath);
            // The name is the last path segment; for example, "/a/b/seal.png" gives "seal.png".
            String fileName = tempFile.getName();

            if (picturePath != null) {

                if (isAddToLocal) {
                    mPresenter.imgAdd(picturePath, fileName);
                }
                else {
                    // 请求网络
                    mPresenter.uploadSeal(requestCode, resultCode, picturePath, sealFrom);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setAdapterList(int flag, ArrayList<String> aList) {
        // Any non-zero flag goes to the cloud adapter here, while the setters below ignore flags
        // other than 0 and 1.
        if (flag == 0) adapterLocal.setData(aList);
        else adapterCloud.setData(aList);
    }

    @Override
    public void setCloudAdapterList(ArrayList<String> aList) {
        adapterCloud.setData(aList);
    }

    @Override
    public void setAdapterPosNum(int flag, ArrayList<Integer> posNum) {
        if (flag == 0) adapterLocal.setPosNum(posNum);
        if (flag == 1) adapterCloud.setPosNum(posNum);
    }

    @Override
    public void setAdapterDefaultPos(int flag, int defaultPos) {
        if (flag == 0) adapterLocal.setDefaultPos(defaultPos);
        if (flag == 1) adapterCloud.setDefaultPos(defaultPos);
    }

    @Override
    public void setAdapterSelectCount(int flag, int selectCount){
        if(flag == 0) adapterLocal.setSelectCount(selectCount);
        if(flag == 1) adapterCloud.setSelectCount(selectCount);
    }

    @Override
    public void setAdapterIsDefaultPos(int flag, int defaultPos) {
        // A defaultPos of -1 means the grid has no default.
        if (flag == 0) adapterLocal.setIsDefault(defaultPos!=-1);
        if (flag == 1) adapterCloud.setIsDefault(defaultPos!=-1);
    }

    @Override
    public void refreshAdapter(int flag) {
        if (flag == 0) adapterLocal.notifyDataSetChanged();
        if (flag == 1) adapterCloud.notifyDataSetChanged();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Uses scrollView, not the passed content, so a pull starts only when the scroll view is
        // at its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(mPtrClassicFrameLayout, this.scrollView, header);
    }

    @Override
    public void onRefreshBegin(final PtrFrameLayout frame) {
        // After a 2000 ms delay, asks the presenter to download and ends the indicator at once;
        // the download callbacks also end it later.
        frame.postDelayed(new Runnable() {
            @Override
            public void run() {

                mPresenter.downloadSealFile();

                frame.refreshComplete();
            }
        }, 2000);
    }

    @Override
    public void showMsg(String msg) {
        // Ends a running refresh so the indicator does not stay up behind the message.
        if(mPtrClassicFrameLayout != null) {
            mPtrClassicFrameLayout.refreshComplete();
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showError(String msg) {
        if(mPtrClassicFrameLayout != null) {
            mPtrClassicFrameLayout.refreshComplete();
        }
        mDialogUtil.showAlertErrorDialog(this, msg).show();
    }

    @Override
    public void onBackPressed() {
        // Replaces any result set by a pick, so backing out of picker mode returns no seal.
        if (isFromPdf(intent)) {
            setResult(RESULT_CANCELED);
        }
        super.onBackPressed();
    }
    /**
     * Picker mode applies only when the INPUT extra equals "MuPDFActivity"; a null intent or extra
     * returns false.
     */
    private boolean isFromPdf(Intent intent) {
        if (intent != null) {
            String input = intent.getStringExtra("INPUT");
            if (input != null && input.equals("MuPDFActivity")) {
                return true;
            }
        }
        return false;
    }
}
