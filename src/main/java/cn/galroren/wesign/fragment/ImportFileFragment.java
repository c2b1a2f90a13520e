/*
 * Lets the user pick a document to import, either from type groups filled by background file
 * searches or by browsing folders on external storage. A pager holds both views: the first is an
 * expandable list of PDF, WORD, EXCEL, PPT and IMAGE groups, and the second is a folder list whose
 * first row means "go up". Tapping the IMAGE group opens a dialog that starts CropActivity; the
 * resulting image is turned into a PDF. Every chosen file goes through sendBundle, which checks
 * its size and hands a Bundle to the TransferListener. That listener must be set before the user
 * picks anything, because selections and back navigation call it without a null check.
 */
package cn.galroren.wesign.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.galroren.wesign.R;
import cn.galroren.wesign.activity.CropActivity;
import cn.galroren.wesign.activity.MainActivity;
import cn.galroren.wesign.activity.user.UserActivity;
import cn.galroren.wesign.adapter.ExpandableListAdapter;
import cn.galroren.wesign.adapter.ImportFileAdapter;
import cn.galroren.wesign.adapter.mPagerAdapter;
import cn.galroren.wesign.base.BaseFragment;
import cn.galroren.wesign.bean.AddFileItemBean;
import cn.galroren.wesign.mAysncTask.FileSearchAsync;
import cn.galroren.wesign.ui.dialog.ProgressDialog;
import cn.galroren.wesign.util.DialogUtil;
import cn.galroren.wesign.util.FileUtil;
import cn.galroren.wesign.util.PdfUtil;
import cn.galroren.wesign.util.TUtil;

import com.tencent.mm.sdk.platformtools.Log;
import com.wevey.selector.dialog.DialogOnItemClickListener;
import com.wevey.selector.dialog.NormalSelectionDialog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnClickListener itself, so onClick tells the back area and the two tab labels apart
 * by comparing view identity.
 */
public class ImportFileFragment extends BaseFragment implements View.OnClickListener {

    private static String TAG = ImportFileFragment.class.getSimpleName();

    /**
     * Set in onAttach by casting the host context, so hosting this fragment in any other activity
     * throws ClassCastException.
     */
    private MainActivity mainActivity;
    private final DialogUtil mDialogUtil = new DialogUtil();
    private NormalSelectionDialog addDialog;

    private PagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TextView tvClassify;
    private TextView tvStorage;
    private TextView tvPath;
    private ListView lvFileList;
    private View vBack;

    /**
     * The folder now shown on the path page. curFiles holds its sorted entries, and list row N
     * maps to curFiles[N-1] because fillPathData puts a parent row first.
     */
    private File curDir;
    private File[] curFiles;
    private File[] rootDirs;
    private FileUtil.SupportFilter fileFilter = new FileUtil.SupportFilter();

    //import dialog
    private ProgressDialog waitDialog;
    private ImportFileAdapter importFileAdapter;
    /**
     * The same list object backs importFileAdapter and is cleared and refilled in place, so
     * notifyDataSetChanged is enough to show a new folder.
     */
    private List<AddFileItemBean> dataList = new ArrayList<>();
    private List<AddFileItemBean> classifyDataList = new ArrayList<>();

    //classify listview
    ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    /**
     * initView replaces these with fresh collections. The child map points each header at the same
     * list objects the search callbacks refill, so a refill only needs a notify on the adapter.
     */
    List<String> listDataHeader = new ArrayList<>();
    HashMap<String, List<AddFileItemBean>> listDataChild = new HashMap<>();
    List<AddFileItemBean> pdfList = new ArrayList<>();
    List<AddFileItemBean> docList = new ArrayList<>();
    List<AddFileItemBean> excelList = new ArrayList<>();
    List<AddFileItemBean> pptList = new ArrayList<>();
    List<AddFileItemBean> imageList = new ArrayList<>();
    private PtrClassicFrameLayout mPtrClassicFrameLayout;

    private List<View> views = new ArrayList<>();
    /**
     * Suffixes handed to fileFilter in initView; they decide which files appear on the path page,
     * and fillPathData picks icons from the same suffixes.
     */
    private String[] supportTypes = new String[]{
            ".pdf", //pdf
            ".doc", ".docx", ".wps", //doc
            ".ppt", ".pptx", ".dps", //ppt
            ".xls", ".xlsx", ".et", //execl
    };

    private File photoFile;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a MainActivity makes this cast throw ClassCastException.
        mainActivity = (MainActivity) context;
    }

    public static ImportFileFragment newInstance() {
        ImportFileFragment fragment = new ImportFileFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_doc_import;
    }

    @Override
    public void initView() {
        Log.v(TAG, "initView begins");
        vBack = viewRoot.findViewById(R.id.layBack);
        vBack.setOnClickListener(this);
        viewPager = (ViewPager) viewRoot.findViewById(R.id.viewpager);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View fileClassify = layoutInflater.inflate(R.layout.view_searchfile_classify, null);
        View filePath = layoutInflater.inflate(R.layout.view_searchfile_path, null);
        tvClassify = (TextView) viewRoot.findViewById(R.id.tvFileClassify);
        tvStorage = (TextView) viewRoot.findViewById(R.id.tvFilePath);
        tvClassify.setOnClickListener(this);
        tvStorage.setOnClickListener(this);
        views.add(fileClassify);
        views.add(filePath);
        pagerAdapter = new mPagerAdapter(views);
        viewPager.setAdapter(pagerAdapter);
        // onPageScrolled gets the index of the leftmost visible page, so the highlighted tab
        // changes while a swipe is still under way, not only once a page settles.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                switch (position) {
                    case 0:
                        tvClassify.setTextColor(getResources().getColor(R.color.blue));
                        tvStorage.setTextColor(getResources().getColor(R.color.black));
                        break;
                    case 1:
                        tvStorage.setTextColor(getResources().getColor(R.color.blue));
                        tvClassify.setTextColor(getResources().getColor(R.color.black));
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tvPath = (TextView) filePath.findViewById(R.id.tvPath);
        lvFileList = (ListView) filePath.findViewById(R.id.lvFileList);
        // The row position is passed unchanged; selectFilePos turns row 0 into "parent folder" and
        // shifts every other row down by one.
        lvFileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectFilePos(position);
            }
        });
        importFileAdapter = new ImportFileAdapter(lvFileList.getContext(), dataList);

        fileFilter.addType(Arrays.asList(supportTypes));
        //首先初始化存储路径
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            initRootFileList(Environment.getExternalStorageDirectory());
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            File file = new File(path);
            rootDirs = file.listFiles();
        }

        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();
        // Adding header data
        listDataHeader.add("PDF");
        listDataHeader.add("WORD");
        listDataHeader.add("EXCEL");
        listDataHeader.add("PPT");
        listDataHeader.add("IMAGE");

        // Adding child data
        listDataChild.put(listDataHeader.get(0), pdfList);
        listDataChild.put(listDataHeader.get(1), docList);
        listDataChild.put(listDataHeader.get(2), excelList);
        listDataChild.put(listDataHeader.get(3), pptList);
        listDataChild.put(listDataHeader.get(4), imageList);
        expListView = (ExpandableListView) fileClassify.findViewById(R.id.lvExp);
        listAdapter = new ExpandableListAdapter(getContext(), listDataHeader, listDataChild);
        expListView.setAdapter(listAdapter);
        // Shown before the searches start and dismissed only by the excel search callback, whether
        // it succeeds or fails.
        waitDialog = new ProgressDialog(getActivity());
        waitDialog.setMessage(getContext().getString(R.string.progress_wait));
        waitDialog.show();
        //异步扫描文件
        prepareListData();
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // groupPosition indexes listDataHeader, and that name selects the child list; this
                // works because initView adds headers and map entries in the same order.
                AddFileItemBean fileInfo = listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
                sendBundle(fileInfo.getFile(), false);
                return false;
            }
        });

        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false from here lets the list still expand or collapse the group as
                // usual, even after the dialog opens or the toast shows.
                if (groupPosition == 4) { // "图像"为第五个group
                    //可以扫描添加
                    addDialog.show();
                } else {
                    if (listDataChild.get(listDataHeader.get(groupPosition)).isEmpty())
                        Toast.makeText(getContext(), "未扫描到此类型文件，请尝试使用路径导入方式", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });

        mPtrClassicFrameLayout = (PtrClassicFrameLayout) fileClassify.findViewById(R.id.lvLocalFileList);
        // 下拉刷新时重新扫描文件
        mPtrClassicFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Passes expListView as the content, so a pull starts a refresh only when that
                // list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, expListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                prepareListData();
            }
        });

        // Must run after the group listener is set up, because tapping the IMAGE group calls
        // addDialog.show() and addDialog stays null until this line.
        initBottomDialog();
    }

    private void initBottomDialog() {
        // 弹窗集合
        final ArrayList<String> list = new ArrayList<>();
        list.add(mainActivity.getString(R.string.select_dialog_list_item_add2));
        list.add(mainActivity.getString(R.string.select_dialog_list_item_add3));

        // 自定义弹窗
        addDialog = mDialogUtil.showSelectionDialog(mContext,
                R.string.select_dialog_title_image_add, new DialogOnItemClickListener() {

                    @Override
                    public void onItemClick(Button button, int position) {
                        // Dialog rows start at 0, so row 0 goes to case 1 (camera, which needs the
                        // CAMERA permission) and row 1 goes to case 2. The second branch starts
                        // CropActivity without a permission check.
                        switch (position + 1) {
                            case 1:
                                if (hasPermission(Manifest.permission.CAMERA)) {
                                    // Every capture writes the same .WeSign/scan.jpg, so a new
                                    // capture overwrites the previous one.
                                    photoFile = scanFile("scan.jpg");
                                    startActivityForResult(CropActivity.getJumpIntent(getActivity(), false,photoFile),100);
                                } else {
                                    // Without the permission, nothing is launched and the dialog
                                    // still closes, so the user has to choose the item again once
                                    // permission is granted.
                                    requestPermission(3, Manifest.permission.CAMERA);
                                }
                                break;
                            case 2:
                                photoFile = scanFile("scan.jpg");
                                startActivityForResult(CropActivity.getJumpIntent(getActivity(), true, photoFile),100);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both dialog choices use request code 100, so one branch handles both. The image file
        // must exist, which rules out a cancelled capture that wrote nothing.
        if(resultCode == Activity.RESULT_OK && requestCode == 100 && photoFile.exists()){
            ArrayList<String> filePath = new ArrayList<>();
            filePath.add(photoFile.getAbsolutePath());
            // Like scan.jpg, the PDF uses one fixed name, so each import overwrites the previous
            // scan.pdf before it is handed on with fromImage set to true.
            File outPDFFile = scanFile("scan.pdf");
            PdfUtil.oneImageToPdf(filePath,outPDFFile.getAbsolutePath());
            sendBundle(outPDFFile, true);
        }
    }

    /** A file of the app's .WeSign folder at the storage root (the workspaces' root), made if missing. */
    private File scanFile(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), ".WeSign");
        // The mkdirs result is ignored; if the folder already exists, the call simply returns
        // false.
        dir.mkdirs();
        return new File(dir, name);
    }

    @Override
    public void loadData() {

    }

    /**
     * Starts four independent searches, each filling one group list when it finishes. Only the
     * excel task stops the pull-to-refresh spinner and closes waitDialog, so the other groups may
     * still update after the dialog is gone. A pull-to-refresh starts four new tasks each time.
     */
    private void prepareListData() {

        // The trailing integer passed to each FileSearchAsync decides which result list the task
        // fills: 1 for pdfList, 2 for docList, 3 for pptList and 4 for excelList.
        FileSearchAsync pdfAsyncTask = new FileSearchAsync(getContext(), new FileSearchAsync.OnTaskListener() {
                    @Override
                    public void onSuccess(List<AddFileItemBean> result) {
                        pdfList.clear();
                        pdfList.addAll(result);
                        Log.v(TAG, "listAdapter.notifyDataSetChanged begins");
                        listAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onFailure() {
                    }
                }, 1
        );
        pdfAsyncTask.execute();

        FileSearchAsync docAsyncTask = new FileSearchAsync(getContext(), new FileSearchAsync.OnTaskListener() {
                    @Override
                    public void onSuccess(List<AddFileItemBean> result) {
                        docList.clear();
                        docList.addAll(result);
                        listAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure() {
                    }
                }, 2
        );
        docAsyncTask.execute();

        FileSearchAsync pptAsyncTask = new FileSearchAsync(getContext(), new FileSearchAsync.OnTaskListener() {
                    @Override
                    public void onSuccess(List<AddFileItemBean> result) {
                        pptList.clear();
                        pptList.addAll(result);
                        listAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure() {
                    }
                }, 3
        );
        pptAsyncTask.execute();

        FileSearchAsync excelAsyncTask = new FileSearchAsync(getContext(), new FileSearchAsync.OnTaskListener() {
                    @Override
                    public void onSuccess(List<AddFileItemBean> result) {
                        excelList.clear();
                        excelList.addAll(result);
                        listAdapter.notifyDataSetChanged();
                        mPtrClassicFrameLayout.refreshComplete();
                        waitDialog.dismiss();
                    }

                    @Override
                    public void onFailure() {
                        mPtrClassicFrameLayout.refreshComplete();
                        waitDialog.dismiss();
                    }
                }, 4
        );
        excelAsyncTask.execute();
    }

    private void selectFilePos(int position) {
        // file starts as curDir, so for row 0 the parent path is the one checked and navigated to,
        // not file.
        File file = curDir;
        String filePath;
        String fileName;
        if (position == 0) {
            filePath = curDir.getParent();
            // getParent returns null at the filesystem root, so going up from the root becomes a
            // back-press to the host.
            if (filePath == null) {
                transferListener.OnBackPress(true);
                return;
            }
        } else {
            // Shifted by one because row 0 is the parent row. For example, tapping row 3 opens
            // curFiles[2].
            file = curFiles[position - 1];
            filePath = file.getAbsolutePath();
            fileName = file.getName();
        }
        File rootfile = new File(filePath);

        // An unreadable folder, either a parent or a child, sends the user back to the host rather
        // than leaving the list showing stale entries.
        if (!rootfile.canRead()) {
            // 没有读权限时通知上层返回
            transferListener.OnBackPress(true);
        } else if (rootfile.isDirectory()) {
            initChildFileList(rootfile);
        } else {
            //先判断文件限制，然后回传进行解析加载地址
            sendBundle(file, false);
        }
    }

    // 解析文件后,跳转到新页面
    private void sendBundle(File file, Boolean fromImage) {
        String fileName = file.getName();
        String filePath = file.getAbsolutePath();
        if (FileUtil.judgeFileSize(filePath)) {
            Bundle bundle = new Bundle();
            bundle.putString("filePath", filePath);
            bundle.putString("fileName", fileName);
            bundle.putBoolean("fromImage", fromImage);
            // The check ignores case, so "Report.PDF" gives isPDF true; any other suffix gives
            // false.
            if (filePath.toLowerCase().endsWith(".pdf")) {
                bundle.putBoolean("isPDF", true);
            } else {
                bundle.putBoolean("isPDF", false);
            }
            // 回传前一页面
            transferListener.OnTransfer(bundle);
        } else {
            mDialogUtil.showAlertErrorDialog(mainActivity, R.string.alert_dialog_content_file_limited_details).show();
        }
    }

    /**
     * Used once, at setup, because it attaches the adapter. It returns false and changes nothing
     * if the folder can't be listed.
     */
    private boolean initRootFileList(File dirFile) {
        File[] files = getFileList(dirFile);
        boolean result = false;
        if (fillPathData(files, dataList)) {
            curFiles = files;
            curDir = dirFile;
            lvFileList.setAdapter(importFileAdapter);
            tvPath.setText(dirFile.getAbsolutePath());
            result = true;
        }
        return result;
    }

    /**
     * Used for later navigation; the adapter is already attached, so a notify refreshes it. When
     * listing fails, curDir, curFiles and the shown list all stay as they were.
     */
    private boolean initChildFileList(File dirFile) {
        File[] files = getFileList(dirFile);
        boolean result = false;
        if (fillPathData(files, dataList)) {
            curFiles = files;
            curDir = dirFile;
            importFileAdapter.notifyDataSetChanged();
            tvPath.setText(dirFile.getAbsolutePath());
            result = true;
        }
        return result;
    }

    private File[] getFileList(File dirFile) {
        File[] filteredFiles = dirFile.listFiles(fileFilter);
        // 目录无法列出时返回null，由调用方处理
        if (filteredFiles == null) {
            return null;
        }
        // Arrays.asList wraps the array without copying, so sorting the list also sorts
        // filteredFiles.
        List<File> listFiles = Arrays.asList(filteredFiles);
        // 排序,如果有序就无需在解析的时候再循环一遍
        Collections.sort(listFiles, new Comparator<File>() {

            @Override
            public int compare(File o1, File o2) {
                // 目录在前，其余按照文件名排序
                if (o1.isDirectory() && o2.isFile())
                    return -1;
                if (o1.isFile() && o2.isDirectory())
                    return 1;
                // String.compareTo is case-sensitive, so capitals come before lowercase: "Zeta"
                // sorts ahead of "alpha".
                return o1.getName().compareTo(o2.getName());
            }
        });
        return listFiles.toArray(new File[0]);
    }

    // 将文件列表填充到list，首项为返回上级目录
    private boolean fillPathData(File[] files, List<AddFileItemBean> dataList) {
        boolean result = false;
        if (files != null) {
            result = true;
            dataList.clear();
            AddFileItemBean parentData = new AddFileItemBean();
            int iconId = R.drawable.icon_folder;
            parentData.setIconId(iconId);
            dataList.add(parentData);
            for (File file : files) {
                AddFileItemBean fileData = new AddFileItemBean();
                fileData.setFile(file);
                // A file with none of the listed suffixes keeps whatever icon id AddFileItemBean
                // starts with.
                if (file.isDirectory()) {
                    fileData.setIconId(R.drawable.icon_folder);
                } else {
                    String filePath = file.getAbsolutePath();
                    if (filePath.toLowerCase().endsWith(".pdf")) {
                        fileData.setIconId(R.drawable.icon_pdf);
                    } else if (filePath.toLowerCase().endsWith(".doc")
                            || filePath.toLowerCase().endsWith(".docx")
                            || filePath.toLowerCase().endsWith(".wps")) {
                        fileData.setIconId(R.drawable.icon_doc);
                    } else if (filePath.toLowerCase().endsWith(".ppt")
                            || filePath.toLowerCase().endsWith(".pptx")
                            || filePath.toLowerCase().endsWith(".dps")) {
                        fileData.setIconId(R.drawable.icon_ppt);
                    } else if (filePath.toLowerCase().endsWith(".xls")
                            || filePath.toLowerCase().endsWith(".xlsx")
                            || filePath.toLowerCase().endsWith(".et")) {
                        fileData.setIconId(R.drawable.icon_xls);
                    }
                }
                dataList.add(fileData);
            }
        }

        return result;
    }

    @Override
    public void onResume() {
        // 注册当前选中的Fragment
        baseInterface.setSelectedFragment(this);
        super.onResume();
    }

    /**
     * 传递回调接口
     */
    private TransferListener transferListener;

    public interface TransferListener {
        //传递Bundle
        void OnTransfer(Bundle result);

        //返回键回调接口
        void OnBackPress(boolean isback);
    }

    public void setTransferListener(TransferListener transferListener) {
        this.transferListener = transferListener;
    }

    @Override
    public void onClick(View v) {

        if (v == vBack) {
            // Slides the new screen in from the left over this one.
            TUtil.openActivity(mainActivity, UserActivity.class);
            getActivity().overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        } else if (v == tvClassify) {
            viewPager.setCurrentItem(0);
        } else if (v == tvStorage) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onBackPressed() {
        // Back acts like tapping the parent row: it moves up one folder, or hands the back press
        // to the host at the root or on an unreadable parent.
        selectFilePos(0);
    }
}
