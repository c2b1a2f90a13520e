package cn.galroren.wesign.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import cn.galroren.wesign.R;
import cn.galroren.wesign.base.BaseActivity;
import cn.galroren.wesign.constant.C;
import cn.galroren.wesign.util.BitmapUtil;
import cn.galroren.wesign.util.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * Makes a seal from a photo (OPERATE 1, camera) or a picture (OPERATE 2, album) of one on paper:
 * CropActivity takes and crops it, then the light paper around the ink turns transparent and the
 * seal is saved as a PNG, placed in the middle of the aspect ratio of the form field it is for
 * (formWidth, formHeight) when it is for one. Its path is answered as sealPath: result 18 to the
 * PDF screen (INPUT MuPDFActivity), which copies it to the field's own path, RESULT_OK to the seal
 * manager.
 */
public class PhotoSignActivity extends BaseActivity {

    private static final int REQUEST_CROP = 1;
    /** Pixels lighter than this (0..255, mean of red, green and blue) are taken for paper. */
    private static final int PAPER_LIGHTNESS = 180;

    private File photo;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_progress;
    }

    @Override
    public void initView() {
        photo = new File(getCacheDir(), "seal_photo.jpg");
    }

    @Override
    public void loadData() {
        boolean fromAlbum = getIntent().getIntExtra("OPERATE", 1) == 2;
        startActivityForResult(CropActivity.getJumpIntent(this, fromAlbum, photo), REQUEST_CROP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap picture = resultCode == RESULT_OK ? BitmapUtil.getSmallBitmap(photo.getPath()) : null;
        if (picture == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent intent = getIntent();
        Bitmap seal = toSeal(picture, intent.getIntExtra("formWidth", 0), intent.getIntExtra("formHeight", 0));
        String path = null;
        try {
            path = FileUtil.saveBitmapToPNG(File.createTempFile("sealImage", ".png", getCacheDir()), seal, 100);
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileUtil.deleteFile(photo);
        if (path == null) {
            setResult(RESULT_CANCELED);
        } else {
            intent.putExtra("sealPath", path);
            setResult("MuPDFActivity".equals(intent.getStringExtra("INPUT")) ? C.RESULT_CAMERA : RESULT_OK, intent);
        }
        finish();
    }

    /** The ink of the picture on a transparent ground, widened to the ratio width:height if given. */
    static Bitmap toSeal(Bitmap picture, int width, int height) {
        int w = picture.getWidth();
        int h = picture.getHeight();
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            if ((Color.red(p) + Color.green(p) + Color.blue(p)) / 3 > PAPER_LIGHTNESS) {
                pixels[i] = Color.TRANSPARENT;
            }
        }
        int outW = w;
        int outH = h;
        if (width > 0 && height > 0) {
            if ((long) w * height > (long) h * width) {
                outH = (int) ((long) w * height / width);
            } else {
                outW = (int) ((long) h * width / height);
            }
        }
        Bitmap seal = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        new Canvas(seal).drawBitmap(Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888),
                (outW - w) / 2f, (outH - h) / 2f, null);
        return seal;
    }
}
