/*
 * Runs the crop step as a chain of activity results. loadData starts the camera or the album, and
 * onActivityResult turns the answer into photo and then a scaled bitmap. A FrameView laid over the
 * ImageView holds the frame the user drags. Finish maps the frame back to bitmap pixels, writes
 * the JPEG to out and opens the preview, whose answer returns through the same onActivityResult.
 */
package cn.galroren.wesign.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.galroren.wesign.R;
import cn.galroren.wesign.base.BaseActivity;
import cn.galroren.wesign.util.BitmapUtil;
import cn.galroren.wesign.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * Takes a photo (camera) or a picture (album), lets the user drag the corners of a frame over it
 * and writes what the frame holds to the file given, as JPEG. FilePreviewActivity then shows that
 * file: its Save answers RESULT_OK, which this screen hands on; its return goes back to the frame.
 * Cancelling answers RESULT_CANCELED.
 */
public class CropActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_FROM_ALBUM = "fromAlbum";
    private static final String EXTRA_OUT = "out";
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    private static final int REQUEST_PREVIEW = 3;

    private File out;
    /**
     * Scratch file in the cache dir that both sources end in: the camera writes to it directly,
     * and an album pick is copied into it.
     */
    private File photo;
    private Bitmap bitmap;
    private ImageView ivCrop;
    private FrameView frame;

    public static Intent getJumpIntent(Context context, boolean fromAlbum, File out) {
        Intent intent = new Intent(context, CropActivity.class);
        intent.putExtra(EXTRA_FROM_ALBUM, fromAlbum);
        intent.putExtra(EXTRA_OUT, out);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_crop;
    }

    @Override
    public void initView() {
        ivCrop = (ImageView) findViewById(R.id.ivCrop);
        // Added to the ImageView's parent after it, with MATCH_PARENT, so it is drawn over the
        // picture and receives the touches.
        frame = new FrameView(this);
        ((ViewGroup) ivCrop.getParent()).addView(frame, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        findViewById(R.id.tvCancel).setOnClickListener(this);
        findViewById(R.id.tvFinish).setOnClickListener(this);
        out = (File) getIntent().getSerializableExtra(EXTRA_OUT);
        photo = new File(getCacheDir(), "crop_photo.jpg");
    }

    @Override
    public void loadData() {
        if (getIntent().getBooleanExtra(EXTRA_FROM_ALBUM, false)) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
        } else {
            // The camera app writes photo through a content URI of the .fileprovider authority;
            // the flag grants it permission to write there.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any answer from the preview other than Save returns here without touching bitmap, so the
        // frame screen stays as it was.
        if (requestCode == REQUEST_PREVIEW) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
            return;
        }
        // An album pick arrives as a content URI; its bytes are copied into photo so both sources
        // load the same way below.
        if (resultCode == RESULT_OK && requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                FileUtil.writeFile(photo, bytes.toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
                // Deleting photo makes the exists check below fail, so a broken copy ends in
                // RESULT_CANCELED instead of loading a partial file.
                photo.delete();
            }
        }
        bitmap = resultCode == RESULT_OK && photo.exists() ? BitmapUtil.getSmallBitmap(photo.getPath()) : null;
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ivCrop.setImageBitmap(bitmap);
        // Posted so it runs after the pending layout pass has fitted the new bitmap into ivCrop's
        // image matrix.
        ivCrop.post(new Runnable() {
            @Override
            public void run() {
                frame.setLimit(shownRect());
            }
        });
    }

    /** Where the picture lies in the view (fitCenter). */
    private RectF shownRect() {
        RectF shown = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        ivCrop.getImageMatrix().mapRect(shown);
        // The image matrix maps into the content area, so the padding is added on. Example: a
        // 1000x500 bitmap in a 500x500 content area maps to (0,125)-(500,375).
        shown.offset(ivCrop.getPaddingLeft(), ivCrop.getPaddingTop());
        return shown;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvCancel || bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        RectF shown = shownRect();
        // Bitmap pixels per view pixel. In the example above this is 1000 / 500 = 2, so a frame
        // edge 50 px right of shown.left becomes column 100.
        float scale = bitmap.getWidth() / shown.width();
        // Rounding can step past the bitmap edges, so each side is clamped to the bitmap.
        int left = Math.max(0, Math.round((frame.box.left - shown.left) * scale));
        int top = Math.max(0, Math.round((frame.box.top - shown.top) * scale));
        int right = Math.min(bitmap.getWidth(), Math.round((frame.box.right - shown.left) * scale));
        int bottom = Math.min(bitmap.getHeight(), Math.round((frame.box.bottom - shown.top) * scale));
        Bitmap crop = right > left && bottom > top
                ? Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top) : bitmap;
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        crop.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        // The preview opens only when the JPEG was written; otherwise the frame screen stays.
        if (FileUtil.writeFile(out, jpeg.toByteArray())) {
            startActivityForResult(FilePreviewActivity.getJumpIntent(this, out), REQUEST_PREVIEW);
        }
    }

    /** The crop frame: a touch moves the frame's nearest corner to it, within the picture. */
    static class FrameView extends View {
        /**
         * Smallest width and height of the frame, in view pixels.
         */
        private static final float MIN_SIZE = 48;
        final RectF box = new RectF();
        private final RectF limit = new RectF();
        private final Paint paint = new Paint();

        FrameView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(0xFF1E88E5);
        }

        /**
         * Resets the frame to cover the whole picture and keeps later touches inside it.
         */
        void setLimit(RectF shown) {
            limit.set(shown);
            box.set(shown);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawRect(box, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The touch is clamped to the picture, then moves the nearer vertical and the nearer
            // horizontal edge; a tie moves right or bottom. Example: with a box from 0 to 500, x =
            // 100 sets left to min(100, 452) = 100.
            float x = Math.max(limit.left, Math.min(limit.right, event.getX()));
            float y = Math.max(limit.top, Math.min(limit.bottom, event.getY()));
            if (Math.abs(x - box.left) < Math.abs(x - box.right)) {
                box.left = Math.min(x, box.right - MIN_SIZE);
            } else {
                box.right = Math.max(x, box.left + MIN_SIZE);
            }
            if (Math.abs(y - box.top) < Math.abs(y - box.bottom)) {
                box.top = Math.min(y, box.bottom - MIN_SIZE);
            } else {
                box.bottom = Math.max(y, box.top + MIN_SIZE);
            }
            invalidate();
            // Consuming every event, ACTION_DOWN included, keeps the moves of the drag coming to
            // this view.
            return true;
        }
    }
}
