package com.ralmelin.pdflibrary.pdf;

import android.content.Context;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.galroren.yiqiqian.pdf.core.MuPDFCore;

import com.ralmelin.pdflibrary.bean.FormBean;

import java.io.IOException;
import java.util.List;

/**
 * Pages through a PDF file, one page per item of a PdfViewAdapter. Cloud documents get their form
 * beans placed over the pages; local documents get their own form widgets. Clicks on the fields,
 * field changes, taps and the result of opening go to the OnFormBeanClickListener.
 */
public class PdfView extends ViewPager {
    private static final String TAG = "PdfView";

    public interface OnFormBeanClickListener {
        void onMatrixChanged(RectF oldRectF, RectF newRectF);

        void onWriteSignClick(View view);

        void onSealSignClick(View view);

        void onTextSignChanged(int formFieldId, String value);

        void onDateSignChanged(int formFieldId, String date);

        void openPdfFileFail();

        void openPdfFileSuccess();

        void onSingleTapUp();
    }

    private String filePath;
    private List<FormBean> formBeans;
    private boolean isCloud;
    private float pdfReaderWidth;
    private OnFormBeanClickListener listener;
    private MuPDFCore core;
    /** -1 until a file is open. */
    private int pdfCount = -1;
    private final GestureDetector tapDetector;

    public PdfView(Context context) {
        this(context, null);
    }

    public PdfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener != null) listener.onSingleTapUp();
                return false;
            }
        });
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFormBeans(List<FormBean> formBeans) {
        this.formBeans = formBeans;
    }

    public void setIsCloud(boolean isCloud) {
        this.isCloud = isCloud;
    }

    /** The width iText reads for the first page; the form beans' coordinates are scaled by it. */
    public void setPdfReaderWidth(float pdfReaderWidth) {
        this.pdfReaderWidth = pdfReaderWidth;
    }

    public void setOnFormBeanClickListener(OnFormBeanClickListener listener) {
        this.listener = listener;
    }

    public int getPdfCount() {
        return pdfCount;
    }

    /** Opens the file set by setFilePath and shows its first page. */
    public void openPdfFile() {
        if (core != null) destroy();
        try {
            core = new MuPDFCore(getContext(), filePath);
        } catch (Exception e) {
            Log.e(TAG, "cannot open " + filePath, e);
            core = null;
            pdfCount = -1;
            if (listener != null) listener.openPdfFileFail();
            return;
        }
        PdfViewAdapter adapter = new PdfViewAdapter(getContext(), core, core.new Cookie());
        adapter.setFilePath(filePath);
        adapter.setPdfView(this);
        adapter.setIsCloud(isCloud);
        // The form beans go first: the adapter computes its scale only when it has them.
        adapter.setFormBeans(formBeans);
        adapter.setPdfReaderWidth(pdfReaderWidth);
        adapter.setFormBeanClickListener(listener);
        pdfCount = core.countPages();
        setAdapter(adapter);
        if (listener != null) listener.openPdfFileSuccess();
    }

    /** Whether a form widget of a local document was filled in since the last save. */
    public boolean hasChanges() {
        return core != null && core.hasChanges();
    }

    /** Writes the filled-in form widgets back to the file; false when the file cannot be written. */
    public boolean pdfSave() {
        if (core == null) return true;
        try {
            core.save();
        } catch (IOException e) {
            Log.e(TAG, "cannot save " + filePath, e);
            return false;
        }
        return true;
    }

    public void destroy() {
        destroy(false);
    }

    /**
     * Closes the document, saving its changes first when asked to. When that save fails the
     * document stays open with its changes, and the result is false.
     */
    public boolean destroy(boolean save) {
        if (core == null) return true;
        if (save && core.hasChanges() && !pdfSave()) return false;
        setAdapter(null);
        core.onDestroy();
        core = null;
        pdfCount = -1;
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        tapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
