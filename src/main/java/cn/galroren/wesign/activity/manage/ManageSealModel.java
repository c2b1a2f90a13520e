/*
 * Holds the seal-management state for two lists of image paths: flag 0 is local seals (files in
 * the seal directory whose names start with "seal") and flag 1 is cloud seals (every other file
 * there). loadData must run before any other method, because it builds the database managers,
 * loads the user and sets up the workspace that the list rebuilds read from. onItemClick and
 * imgDelete change each list's selected positions and count, and onItemLongClick moves the
 * default-seal index and stores its path on the user record. The network methods return
 * Observables composed with RxSchedulers.io_main, and downloadSealId also reconciles the seal
 * directory against the server's list.
 */
package cn.galroren.wesign.activity.manage;

import android.content.Context;
import android.util.Base64;

import cn.galroren.restful.api.ApiImpl;
import cn.galroren.restful.bean.request.SealInfo;
import cn.galroren.restful.bean.response.SealDeleteEntity;
import cn.galroren.restful.bean.response.SealEntity;
import cn.galroren.restful.bean.response.SealListEntity;
import cn.galroren.wesign.base.RxSchedulers;
import cn.galroren.wesign.bean.UserBean;
import cn.galroren.wesign.db.ShareConfigure;
import cn.galroren.wesign.db.WorkSpace;
import cn.galroren.wesign.db.manager.SealDBManager;
import cn.galroren.wesign.db.manager.UserDbManager;
import cn.galroren.wesign.util.BitmapUtil;
import cn.galroren.wesign.util.FileUtil;

import com.kymjs.rxvolley.client.HttpCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.functions.Actions;
import rx.functions.Func1;

public class ManageSealModel implements ManageSealContract.Model {

    private ShareConfigure shareConfigure;
    private UserDbManager userDbManager;
    private UserBean userBean;
    private String userAccount;
    private WorkSpace workSpace;
    private SealDBManager sealDBManager;
    private File[] sealFiles;

    // 初始化当地选中图片的下标存储集合
    private ArrayList<Integer> localPosNum = new ArrayList<>();
    /**
     * Positions in cloudList that are currently selected, matching localPosNum for the local list.
     */
    private ArrayList<Integer> cloudPosNum = new ArrayList<>();
    /**
     * Index into localList of the user's default seal, or -1 when that list has none.
     */
    private int localDefaultPos = -1;
    /**
     * Kept equal to the size of localPosNum by onItemClick, and reset to 0 after imgDelete.
     */
    private int localSelectCount = 0;
    private int cloudDefaultPos = -1;
    private int cloudSelectCount = 0;
    /**
     * Absolute paths in sealFiles order; positions held in localPosNum and localDefaultPos index
     * into this list.
     */
    private ArrayList<String> localList;
    private ArrayList<String> cloudList;

    @Override
    public void loadData(Context context) {
        // The steps run in a fixed order: the account is read before the user and seal directory
        // are looked up, the workspace is set up before its files are listed, and both lists are
        // filled before the default path is matched against them.
        sealDBManager = new SealDBManager(context);
        shareConfigure = new ShareConfigure(context);
        userAccount =  shareConfigure.getAccount();
        userDbManager  = new UserDbManager(context);
        userBean = userDbManager.queryUserByPhone(userAccount);
        workSpace = new WorkSpace(context);
        workSpace.initWorkSpace(userDbManager.queryUserDirByAccount(userAccount));

        localList = new ArrayList<>();
        cloudList = new ArrayList<>();

        resetSealFiles();
        // 初始化名称的适配器
        resetAList();
        // 初始化显示默认印章的下标
        resetDefaultPos();
    }

    @Override
    public ArrayList<String> getList(int flag) {
        // Any flag other than 0 selects the cloud list, and the returned list is the field itself,
        // so later in-place refills are visible through it.
        return flag == 0 ? localList : cloudList;
    }

    @Override
    public ArrayList<Integer> getPosNum(int flag) {
        return flag == 0 ? localPosNum : cloudPosNum;
    }

    /**
     * Replaces the whole selection with one position and leaves the select count unchanged.
     */
    public void setPosNum(int flag, int position) {
        if (flag == 0) {
            localPosNum.clear();
            localPosNum.add(position);
        } else {
            cloudPosNum.clear();
            cloudPosNum.add(position);
        }
    }

    @Override
    public int getDefaultPos(int flag) {
        // Keeps at most one list holding the default, and the cloud index wins: with local 2 and
        // cloud 0, local becomes -1, so flag 0 returns -1 and flag 1 returns 0.
        if (cloudDefaultPos != -1) {
            localDefaultPos = -1;
        }
        if (localDefaultPos != -1) {
            cloudDefaultPos = -1;
        }
        return flag == 0 ? localDefaultPos : cloudDefaultPos;
    }

    @Override
    public int getSelectCount(int flag) {
        return flag == 0 ? localSelectCount : cloudSelectCount;
    }

    private void resetSealFiles() {
        sealFiles = workSpace.getSealFiles();
    }

    /**
     * Classifies files only by the "seal" name prefix and clears both lists in place instead of
     * replacing them.
     */
    private void resetAList() {
        localList.clear();
        cloudList.clear();
        for (int i = 0; i < sealFiles.length; i++) {
            if (sealFiles[i].getName().startsWith("seal")) {
                localList.add(sealFiles[i].getAbsolutePath());
            } else {
                cloudList.add(sealFiles[i].getAbsolutePath());
            }
        }
    }

    private void resetDefaultPos() {
        localDefaultPos = -1;
        cloudDefaultPos = -1;
        // A null default path leaves both indexes at -1, and only an exact match on the absolute
        // path sets an index.
        if (userBean.getUserDefaultSealPath() != null) {
            for (int j = 0; j < localList.size(); j++) {
                if (localList.get(j).equals(userBean.getUserDefaultSealPath())) {
                    localDefaultPos = j;
                    break;
                }
            }
            for (int j = 0; j < cloudList.size(); j++) {
                if (cloudList.get(j).equals(userBean.getUserDefaultSealPath())) {
                    cloudDefaultPos = j;
                    break;
                }
            }
        }
    }

    @Override
    public void onItemClick(int flag, int position) {
        if (flag == 0) {
            // The cast to Integer in the remove calls below makes them remove by value: with a
            // selection of [5], remove(5) would be read as an index and go out of range.
            if (!localPosNum.contains(position)) {
                localPosNum.add(position);
                localSelectCount++;
            } else {
                localPosNum.remove((Integer) position);
                localSelectCount--;
            }
        }
        if (flag == 1) {
            if (!cloudPosNum.contains(position)) {
                cloudPosNum.add(position);
                cloudSelectCount++;
            } else {
                cloudPosNum.remove((Integer) position);
                cloudSelectCount--;
            }
        }
    }

    @Override
    public void onItemLongClick(int flag, int newDefaultPos, int newPathPos) {
        if (flag == 0) {
            String userDefaultSealPath = null;
            if (localDefaultPos != newDefaultPos) {
                localDefaultPos = newDefaultPos;
                // Only the local branch clears the other list's index; in the cloud branch a
                // leftover local index is dropped later by getDefaultPos.
                cloudDefaultPos = -1;
                if (newPathPos != -1) {
                    userDefaultSealPath = localList.get(newPathPos);
                }
                userDbManager.updateUserDefaultSealPath(userAccount, userDefaultSealPath);
            } else {
                localDefaultPos = -1;
                userDbManager.updateUserDefaultSealPath(userAccount, null);
            }
        }
        if (flag == 1) {
            String userDefaultSealPath = null;
            if (cloudDefaultPos != newDefaultPos) {
                cloudDefaultPos = newDefaultPos;
                if (newPathPos != -1) {
                    userDefaultSealPath = cloudList.get(newPathPos);
                }
                userDbManager.updateUserDefaultSealPath(userAccount, userDefaultSealPath);
            } else {
                cloudDefaultPos = -1;
                userDbManager.updateUserDefaultSealPath(userAccount, null);
            }
        }
    }

    @Override
    public void imgDelete() {

        if (!localPosNum.isEmpty()) {

            // Positions are handled from highest to lowest so that a deleted default is caught
            // before smaller deletions shift it. With default 3 and deletions [1,3], 3 clears it
            // to -1 and 1 then leaves it alone, whereas ascending order would move it to 2 and
            // miss the match.
            Collections.sort(localPosNum);
            for (int i = localPosNum.size() - 1; i >= 0; i--) {
                // Each deleted position below the default moves it down by one: with default 4 and
                // deletions [1,3], it ends at 2.
                if (localPosNum.get(i) < localDefaultPos) {
                    localDefaultPos--;
                } else if (localPosNum.get(i) == localDefaultPos) {
                    localDefaultPos = -1;
                    cloudDefaultPos = -1;
                    userDbManager.updateUserDefaultSealPath(userAccount, null);
                }
                File fileTemp = new File(localList.get(localPosNum.get(i)));
                fileTemp.delete();
                sealDBManager.deleteSeal(fileTemp.getName());
            }
            // Both lists are rebuilt from disk only after the loop, so the indexes used inside the
            // loop still refer to the old lists.
            resetSealFiles();
            resetAList();

            localPosNum.clear();
            localSelectCount = 0;
        }
        if (!cloudPosNum.isEmpty()) {

            Collections.sort(cloudPosNum);
            for (int i = cloudPosNum.size() - 1; i >= 0; i--) {
                if (cloudPosNum.get(i) < cloudDefaultPos) {
                    cloudDefaultPos--;
                } else if (cloudPosNum.get(i) == cloudDefaultPos) {
                    cloudDefaultPos = -1;
                    localDefaultPos = -1;
                    userDbManager.updateUserDefaultSealPath(userAccount, null);
                }
                String deleteFile = cloudList.get(cloudPosNum.get(i));

                // The seal id is the file name without its extension, so "/dir/abc.png" gives
                // "abc".
                String deleteFileName = deleteFile.substring(deleteFile.lastIndexOf("/") + 1);
                String deleteFileId = deleteFileName.substring(0, deleteFileName.lastIndexOf("."));
                deleteCloudSeal(deleteFileId).subscribe(Actions.empty(), Actions.empty()); // a failed delete comes back on the next refresh

                File fileTemp = new File(deleteFile);
                fileTemp.delete();

                sealDBManager.deleteSeal(fileTemp.getName());
            }
            // 刷新印章列表
            resetSealFiles();
            resetAList();
            cloudPosNum.clear();
            cloudSelectCount = 0;
        }
    }

    @Override
    public void imgAdd(String picturePath, String fileName) {
        // Both lists are rebuilt, but the default indexes are not recomputed here.
        workSpace.addSealFile(picturePath, fileName);
        resetSealFiles();
        resetAList();
    }

    @Override
    public boolean isExist(String filename) {
        // filename is given without an extension, and ".png" is appended to it.
        String path = workSpace.getSealDir() + "/" + filename + ".png";
        File file = new File(path);

        return file.exists();

    }

    @Override
    public Observable<SealDeleteEntity> deleteCloudSeal(String sealId) {

        return ApiImpl.getInstance().getDeleteResultBySeal(sealId, userBean.getUserId())
                .compose(RxSchedulers.<SealDeleteEntity>io_main());
    }

    @Override
    public Observable<SealListEntity> uploadSeal(int requestCode, int resultCode, String picPath, int sealFrom) {

        SealInfo sealInfo = new SealInfo();
        List<SealInfo.FilesEntity> filesEntity = new ArrayList<>();
        SealInfo.FilesEntity fileEntity = new SealInfo.FilesEntity();

        if (requestCode == 2) {
            if (resultCode == -1 && picPath != null) {
                File srcFile = new File(picPath);
                String fileName = "seal" + srcFile.getName();
                File tempFile = null;
                try {
                    tempFile = File.createTempFile(FileUtil.getFilePrefix(fileName), ".png");
                    FileUtil.copyFile(srcFile, tempFile);
                    BitmapUtil.saveSmallBitmap(tempFile.getAbsolutePath());
                    picPath = tempFile.getAbsolutePath();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            // The file is sent as a PNG data URI, and a read failure is returned as an error
            // Observable rather than thrown.
            fileEntity.setData(
                    "data:image/png;base64," + Base64
                            .encodeToString(FileUtil.path2byte(picPath), Base64.DEFAULT));
        } catch (IOException e) {
            e.printStackTrace();
            return Observable.<SealListEntity>error(e);
        }
        // The upload name is the last path segment, so for a temp copy it is the generated temp
        // file name.
        fileEntity.setName(picPath.substring(picPath.lastIndexOf("/") + 1));

        filesEntity.add(fileEntity);
        sealInfo.setFiles(filesEntity);
        sealInfo.setFrom(sealFrom);
        sealInfo.setRemainState(0);

        return ApiImpl.getInstance().getUploadResultBySeal(userBean.getUserId(), sealInfo)
                .compose(RxSchedulers.<SealListEntity>io_main());
    }

    @Override
    public Observable<List<String[]>> downloadSealId(final Context context) {
        // When the result code is 0, this yields the [sealId, time] pairs whose "<sealId>.png" is
        // not yet in the seal directory. Non-"seal" files the server no longer lists are deleted.
        // Any other result code deletes every non-"seal" file and yields an empty, unmodifiable
        // list.
        return ApiImpl.getInstance().getSealList(userBean.getUserId())
                .map(new Func1<SealListEntity, List<String[]>>() {
                    @Override
                    public List<String[]> call(SealListEntity seal) {
                        List<String[]> list;
                        if (seal.getResultCode() == 0) {
                            list = new ArrayList<>();
                            list.clear();
                            File file = new File(workSpace.getSealDir());
                            File[] strList = file.listFiles();
                            for (int i = 0; i < seal.getSeals().size(); i++) {
                                String[] item = { seal.getSeals().get(i).getSealId(), seal.getSeals().get(i).getTime() };
                                list.add(item);
                            }
                            // 已在本地的云端印章不再下载，本地多余的云端印章删除
                            for (int i = 0; i < strList.length; i++) {
                                boolean flag = true;
                                int k = 10;
                                for (int j = 0; j < list.size(); j++) {
                                    // A file matches when its name equals the seal id plus ".png";
                                    // a match removes that pair so the seal is not downloaded
                                    // again.
                                    if (strList[i].getName().equals(list.get(j)[0] + ".png")) {
                                        flag = false;
                                        k = j;
                                    }
                                }
                                if (flag) {
                                    if (!strList[i].getName().startsWith("seal")) {
                                        strList[i].delete();
                                    }
                                } else {
                                    if (k < list.size()) {
                                        list.remove(k);
                                    }
                                }
                            }
                        } else {
                            File file = new File(workSpace.getSealDir());
                            File[] strList = file.listFiles();
                            for (int i = 0; i < strList.length; i++) {
                                if (!strList[i].getName().startsWith("seal")) {
                                    strList[i].delete();
                                }
                            }
                            list = Collections.emptyList();
                        }
                        return list;
                    }

                }).
                        compose(RxSchedulers.<List<String[]>>io_main());
    }

    @Override
    public Observable<String> downloadSealLoc(String sealId) {

        return ApiImpl.getInstance().getDefiniteSeal(sealId, userBean.getUserId()).
                map(new Func1<SealEntity, String>() {
                    @Override
                    public String call(SealEntity sealEntity) {
                        String location = null;
                        if (sealEntity.getResultCode() == 0) {
                            location = sealEntity.getResultData().getLocation();
                        }

                        return location;
                    }
                }).compose(RxSchedulers.<String>io_main());
    }

    @Override
    public void pullToRefresh() {
        resetSealFiles();
        resetAList();
        resetDefaultPos();

    }

    @Override
    public void downloadSeal(String url, String time,HttpCallback httpCallback) {
        String path = "/" + time + ".png";
        if (!isInSealDir(new File(workSpace.getSealDir() + path))) {
            if (httpCallback != null) {
                httpCallback.onFailure(-1, "invalid seal id");
            }
            return;
        }
        ApiImpl.getInstance().download(workSpace.getSealDir()+path, url, null, httpCallback);
    }

    private boolean isInSealDir(File file) {
        try {
            String base = new File(workSpace.getSealDir()).getCanonicalPath();
            String target = file.getCanonicalPath();
            // The base must end with a separator before the prefix test, so that "/a/seals2/x.png"
            // does not pass for the base "/a/seals"; an IOException counts as outside.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

}
