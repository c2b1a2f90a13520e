/*
 * Queries the MediaStore on a background thread for files of one category the user chose, wraps
 * each matching path in an AddFileItemBean with a category icon, and returns the list to a
 * listener on the main thread. The filters code (1 PDF, 2 Word, 3 PPT, 4 Excel, 5 images) picks
 * the MIME types in doInBackground and the icon in getSpecificTypeOfFile. Results build up in
 * importDataList, which doInBackground returns and onPostExecute passes to
 * OnTaskListener.onSuccess.
 */
package cn.galroren.wesign.mAysncTask;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import cn.galroren.wesign.R;
import cn.galroren.wesign.bean.AddFileItemBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：导入文件页面，获取此用户指定类型的文件集合
 * 参数：Params, the type of the parameters sent to the task upon execution.
 * 进度：Progress, the type of the progress units published during the background computation.
 * 返回：Result, the type of the result of the background computation.
 */
public class FileSearchAsync extends AsyncTask<Void, String, List<AddFileItemBean>> {
    //context
    private Context context;
    private OnTaskListener listener;
    //indicate file types that the user selected  to get the files ending with them
    private int filters;
    /**
     * Shared state: getSpecificTypeOfFile appends to it and doInBackground returns it, so entries
     * build up across calls on the same instance.
     */
    private List<AddFileItemBean> importDataList = new ArrayList<AddFileItemBean>();

    public FileSearchAsync(Context context, OnTaskListener listener, int filters) {
        this.context = context;
        this.listener = listener;
        this.filters = filters;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected List<AddFileItemBean> doInBackground(Void... param) {
        //获得手机的根目录
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        File root = new File(path);
        //列出根目录下的文件
        File files[] = root.listFiles();

        // 1：PDF，2：Word，3：PPT，4：Excel，5：图片
        switch (filters) {
            // Each case passes the MIME types for its category, and the same array becomes the
            // query's selection arguments, so its length sets the number of placeholders. A
            // filters value outside 1 to 5 runs no query.
            case 1:
                getSpecificTypeOfFile(context, new String[]{"application/pdf"});
                break;
            case 2:
                getSpecificTypeOfFile(context, new String[]{"application/msword",
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document"});
                break;
            case 3:
                getSpecificTypeOfFile(context, new String[]{"application/vnd.ms-powerpoint",
                        "application/vnd.openxmlformats-officedocument.presentationml.presentation"});
                break;
            case 4:
                getSpecificTypeOfFile(context, new String[]{"application/vnd.ms-excel",
                        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"});
                break;
            case 5:
                getSpecificTypeOfFile(context, new String[]{"image/jpeg","image/png"});
                break;
        }

        // Returned even when no case matched, so the listener then gets an empty list rather than
        // null.
        return importDataList;
    }

    @Override
    protected void onProgressUpdate(String... values) {

    }

    @Override
    protected void onPostExecute(List<AddFileItemBean> result) {
        super.onPostExecute(result);
        // Runs on the main thread after doInBackground finishes, with the list returned there.
        listener.onSuccess(result);
    }

    /**
     * 找到指定类型的文件
     * @param context
     * @param extension
     */
    public void getSpecificTypeOfFile(Context context, String[] extension) {

        // 从外存中获取
        Uri fileUri = MediaStore.Files.getContentUri("external");
        // 约束字段
        String[] projection = new String[] {
                MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.DATE_MODIFIED, MediaStore.Files.FileColumns.SIZE };

        // Builds one "mime_type = ? " clause per type joined by OR, so two types give "mime_type =
        // ?  OR mime_type = ? ". Each ? is bound in order to the matching entry of extension.
        String selection = "";
        for(int i=0;i<extension.length;i++) {
            if(i!=0) {
                selection = selection + " OR ";
            }
            selection = selection + MediaStore.Files.FileColumns.MIME_TYPE + " = ? " ;
        }
        // Images (filters 5) and any unmatched value keep 0, so those items carry no icon
        // resource.
        int iconId = 0;
        switch (filters) {
            case 1:
                iconId = R.drawable.icon_pdf;
                break;
            case 2:
                iconId = R.drawable.icon_doc;
                break;
            case 3:
                iconId = R.drawable.icon_ppt;
                break;
            case 4:
                iconId = R.drawable.icon_xls;
                break;
            case 5:
                break;
        }
        // 排序
        String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED;

        // 查询所有,返回一个游标
        ContentResolver resolver = context.getContentResolver();
        // The rows come back sorted by modification date in ascending order, and the loop below
        // reads them from the last row upward, so the newest files are added first.
        Cursor cursor = resolver.query(
                fileUri,
                projection,
                selection,
                extension,
                sortOrder);
        if(cursor != null) {
            // moveToLast returns false on an empty result, which skips the loop.
            if(cursor.moveToLast()) {
                do {
                    String path = cursor.getString(0);// 文件路径
                    // Skips a row without a path and any path containing "/.WeSign".
                    if (path != null && !path.contains("/.WeSign")) {
                        File file = new File(path);
                        AddFileItemBean fileItemBean = new AddFileItemBean();
                        fileItemBean.setFile(file);
                        fileItemBean.setIconId(iconId);
                        importDataList.add(fileItemBean);
                        Log.d("tag",path);
                    }

                } while(cursor.moveToPrevious());
            }
            // Closed only when the query returned a cursor; a null cursor leaves the list
            // unchanged.
            cursor.close();
        }
    }


    /**
     * Callback that receives the task's result; onSuccess gets the list produced by
     * doInBackground.
     */
    public interface OnTaskListener {

        void onSuccess(List<AddFileItemBean> file);

        void onFailure();
    }
}
