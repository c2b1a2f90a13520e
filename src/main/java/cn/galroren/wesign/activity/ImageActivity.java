/*
 * Lets the user pick a photo from the album or take one with the camera, shows it, and overlays a
 * CutView whose corners start at the points Scan.getCorner finds. On finish, the four handle
 * positions are converted from screen to image pixels. Scan.transformation then writes a new
 * image, which PdfUtil turns into a one-page PDF under a name the user types. The PDF path is
 * returned to the caller, and the temporary images are deleted. A photo must be loaded first,
 * because the finish handler reads bitmap and cutview.
 */
package cn.galroren.wesign.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.galroren.wesign.R;
import cn.galroren.wesign.base.BaseActivity;
import cn.galroren.wesign.ui.dialog.InputDialog;
import cn.galroren.wesign.util.PdfUtil;
import cn.galroren.wesign.util.scan.Scan;
import cn.galroren.wesign.widget.view.CoreView;
import cn.galroren.wesign.widget.view.CutView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ImageActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout relayImage;
    private ImageView imgPhoto;
    private View relayButton;
    private Button btnAlbum, btnCamera;
    private View lilayButton;
    private View tv_cancle, tv_finish;
    /**
     * Set only for album picks; the camera path works from file instead.
     */
    private Uri uri;
    /**
     * The camera's output file, kept so onActivityResult can decode it and the finish step can
     * delete it.
     */
    private File file;
    private String photoPath;

    private Bitmap bitmap;
    private CutView cutview;

    private String mInPath, mOutPath;
    /**
     * The four corners in bitmap pixels, computed in onClick and read later inside the dialog
     * callback.
     */
    private int x1, y1, x2, y2, x3, y3, x4, y4;

    /**
     * Replaced by the CutView's own handles when finish is tapped.
     */
    CoreView coreView1 = new CoreView();
    CoreView coreView2 = new CoreView();
    CoreView coreView3 = new CoreView();
    CoreView coreView4 = new CoreView();

    private String pdfName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_image;
    }

    @Override
    public void initView() {
        relayImage = (RelativeLayout) findViewById(R.id.relayImage);
        relayImage.setVisibility(View.INVISIBLE);
        imgPhoto = (ImageView) findViewById(R.id.imgPhoto);

        relayButton = findViewById(R.id.relayButton);

        btnAlbum = (Button) findViewById(R.id.btnAlbum);
        btnAlbum.setOnClickListener(this);
        btnCamera = (Button) findViewById(R.id.btnCamera);
        btnCamera.setOnClickListener(this);

        lilayButton = findViewById(R.id.lilayButton);
        lilayButton.setVisibility(View.INVISIBLE);

        tv_cancle = findViewById(R.id.tvCancel);
        tv_cancle.setOnClickListener(this);

        tv_finish = findViewById(R.id.tvFinish);
        tv_finish.setOnClickListener(this);

    }

    @Override
    public void loadData() {

    }

    private void startPhoto() {
        // The photo is written to external storage, so the camera is only started when that
        // storage is mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            photoPath = Environment.getExternalStorageDirectory() + "/signitphoto";
            File filePhoto = new File(photoPath);
            if (!filePhoto.exists())
                filePhoto.mkdir();
            // The name is a millisecond timestamp, e.g. 1500000000000.jpg, so it is unique only
            // per millisecond.
            file = new File(filePhoto, getPhotoName());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("orientation", 0);
            // A content URI of the app's FileProvider: Android 7+ refuses file:// URIs to other apps.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
            // Lets the camera app write into the content URI it was handed.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Request code 1 marks a camera result in onActivityResult.
            startActivityForResult(intent, 1);
        } else
            Toast.makeText(this, "请插入SD卡", Toast.LENGTH_SHORT).show();
    }

    private String getPhotoName() {
        String name = System.currentTimeMillis() + ".jpg";
        return name;
    }

    /**
     * Also stores the bitmap in the field, so the posted Runnable and the finish handler see the
     * album image. Returns null if loading throws.
     */
    private Bitmap getBitmap(Uri uri) {
        try {
            this.bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String setPhotoname() {
        String name = System.currentTimeMillis() + ".jpg";
        return name;
    }

    /**
     * Reads the DATA column to turn a content URI into a file path, since Scan works on paths.
     * Returns null when the query gives no row.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
        }
        cursor.close();
        return res;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the album pick started in onClick.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null)
                    return;
                uri = data.getData();
                Bitmap picked = getBitmap(uri);
                if (picked == null)
                    return;
                relayImage.setVisibility(View.VISIBLE);
                lilayButton.setVisibility(View.VISIBLE);
                relayButton.setVisibility(View.INVISIBLE);
                imgPhoto.setImageBitmap(picked);
                // Scan later reads this path, not the bitmap.
                mInPath = getRealPathFromURI(uri);

            } else if (resultCode == Activity.RESULT_CANCELED) {
                return;
            }

        } else if (requestCode == 1) {
            // 0 is Activity.RESULT_CANCELED.
            if (resultCode == 0)
                return;
            // With EXTRA_OUTPUT the camera writes the full photo to file, so it is decoded from
            // there rather than from data.
            bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap == null)
                return;
            relayImage.setVisibility(View.VISIBLE);
            lilayButton.setVisibility(View.VISIBLE);
            relayButton.setVisibility(View.INVISIBLE);

            imgPhoto.setImageBitmap(bitmap);
            mInPath = file.getPath();
        }

        cutview = new CutView(this);
        // Posting waits until imgPhoto has been laid out, so its width and bounds are non-zero
        // when the ratio and rect are read.
        imgPhoto.post(new Runnable() {
            @Override
            public void run() {

                imgPhoto.postInvalidate();
                imgPhoto.invalidate();

                String f = mInPath;

                double[] corners = Scan.getCorner(mInPath);

                int w = bitmap.getWidth();

                int h = imgPhoto.getWidth();

                // Bitmap pixels per view pixel: a 3000 px wide photo in a 1000 px wide view gives
                // 3.0.
                float maya = (float) w / h;

                // The view's bounds in its parent's coordinates, telling CutView where the image
                // sits.
                Rect rect1 = new Rect();
                rect1.top = imgPhoto.getTop();
                rect1.left = imgPhoto.getLeft();
                rect1.right = imgPhoto.getRight();
                rect1.bottom = imgPhoto.getBottom();

                cutview.setCorners(corners);
                cutview.setRect(rect1);
                cutview.setScaling(maya);

                relayImage.addView(cutview);
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v == btnAlbum) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 0);

        } else if (v == btnCamera) {
            startPhoto();

        } else if (v == tv_finish) {

            int w = bitmap.getWidth();   //确定一个比例然后同时处理x,y
            int h = imgPhoto.getWidth();
            float maya = (float) w / h;

            int top = imgPhoto.getTop();
            int left = imgPhoto.getLeft();

            coreView1 = cutview.getCoreView1();
            // Subtracting the view's left/top makes the handle position relative to the image, and
            // the ratio scales it to bitmap pixels. With left 0, getX 250 and ratio 3.0, x1 = 750.
            // The int cast truncates.
            x1 = (int) ((coreView1.getGetX() - left) * maya);
            y1 = (int) ((coreView1.getGetY() - top) * maya);

            coreView2 = cutview.getCoreView2();
            x2 = (int) ((coreView2.getGetX() - left) * maya);
            y2 = (int) ((coreView2.getGetY() - top) * maya);

            coreView3 = cutview.getCoreView3();
            x3 = (int) ((coreView3.getGetX() - left) * maya);
            y3 = (int) ((coreView3.getGetY() - top) * maya);

            coreView4 = cutview.getCoreView4();
            x4 = (int) ((coreView4.getGetX() - left) * maya);
            y4 = (int) ((coreView4.getGetY() - top) * maya);

            // The straightened image goes to the storage root under a timestamp name and is
            // deleted once the PDF exists.
            mOutPath = Environment.getExternalStorageDirectory() + "/" + setPhotoname();

            final InputDialog sureDialog = new InputDialog(this);
            sureDialog.setDlgTitle("输入PDF文件名:");
            sureDialog.setDlgOk("确定");
            sureDialog.setDlgCancle("取消");
            // Pre-fills the PDF name with the current time in milliseconds.
            sureDialog.setInputText(Long.toString(System.currentTimeMillis()));

            sureDialog.setOnButtonClick(new InputDialog.OnButtonClick() {
                @Override
                public void onOk(View v) {

                    pdfName = sureDialog.getInputText();

                    // Output path first, then input, then the corners in CutView's handle order 1
                    // to 4.
                    Scan.transformation(mOutPath, mInPath, x1, y1, x2, y2, x3, y3, x4, y4);
                    ArrayList<String> imagePaths = new ArrayList<>();

                    imagePaths.add(mOutPath);

                    // The PDF goes to the storage root, named by the user's text plus ".pdf".
                    String outFileName = Environment.getExternalStorageDirectory() + "/" + pdfName + ".pdf";

                    // Called with a list holding only the straightened image, so the PDF has one
                    // page.
                    File tempFile = PdfUtil.oneImageToPdf(imagePaths, outFileName);

                    try {
                        tempFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    String filePath = tempFile.getPath();
                    String fileName = tempFile.getName();

                    //返回结果给调用方
                    Intent intent = getIntent();
                    // The launching intent is reused as the result carrier, and result code 1 is
                    // sent back with these three extras.
                    intent.putExtra("filePath", filePath);
                    intent.putExtra("fileName", fileName);
                    intent.putExtra("isPDF", true);

                    setResult(1, intent);

                    // The camera's photo is the app's own; an album pick stays in the gallery.
                    File temImage = file;
                    if (temImage != null && temImage.exists()) {
                        temImage.delete();
                    }
                    File temImage2 = new File(mOutPath);
                    if (temImage2.exists()) {
                        temImage2.delete();
                    }

                    finish();
                }

                @Override
                public void onCancle(View v) {
                    // No setResult happens on this path, so the caller gets the default result.
                    finish();
                }
            });
            sureDialog.show();

        }

    }
}
