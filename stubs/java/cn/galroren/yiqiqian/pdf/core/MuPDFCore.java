// Stand-in for the native MuPDF renderer core (its JNI library is not served). It reads the page
// count, the page sizes and the form widgets' areas with iText, draws every page plain white, and
// sets a focused widget's text or choice through iText's form fields. Coordinates are in PDF
// points with the origin at the page's top left, as the renderer gives them.
package cn.galroren.yiqiqian.pdf.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class MuPDFCore {
    /** A handle to abort a drawing; drawing here is immediate, so there is nothing to abort. */
    public class Cookie {
    }

    private static final class Widget {
        final String name;
        final int page;
        final RectF area;

        Widget(String name, int page, RectF area) {
            this.name = name;
            this.page = page;
            this.area = area;
        }
    }

    private final String fileName;
    private byte[] data;
    private PdfReader reader;
    private final List<Widget> widgets = new ArrayList<>();
    private String focusedField;
    private boolean changed;

    public MuPDFCore(Context context, String filename) throws Exception {
        this.fileName = filename;
        load(Files.readAllBytes(new File(filename).toPath()));
    }

    private void load(byte[] bytes) throws IOException {
        if (reader != null) reader.close();
        data = bytes;
        reader = new PdfReader(bytes);
        widgets.clear();
        AcroFields fields = reader.getAcroFields();
        for (String name : fields.getFields().keySet()) {
            List<AcroFields.FieldPosition> positions = fields.getFieldPositions(name);
            if (positions == null) continue;
            for (AcroFields.FieldPosition position : positions) {
                Rectangle page = reader.getPageSize(position.page);
                Rectangle r = position.position;
                widgets.add(new Widget(name, position.page - 1, new RectF(r.getLeft() - page.getLeft(),
                        page.getTop() - r.getTop(), r.getRight() - page.getLeft(), page.getTop() - r.getBottom())));
            }
        }
    }

    public int countPages() {
        return reader.getNumberOfPages();
    }

    public PointF getPageSize(int page) {
        Rectangle size = reader.getPageSize(page + 1);
        return new PointF(size.getWidth(), size.getHeight());
    }

    public RectF[] getWidgetAreas(int page) {
        List<RectF> areas = new ArrayList<>();
        for (Widget widget : widgets) {
            if (widget.page == page) areas.add(new RectF(widget.area));
        }
        return areas.toArray(new RectF[0]);
    }

    public void drawPage(Bitmap bm, int page, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH,
                         Cookie cookie) {
        // Fills the whole bitmap with white and ignores the page, page size, patch and cookie.
        // MuPDF's core renders the page's content into the given patch of the bitmap.
        bm.eraseColor(Color.WHITE);
    }

    public Bitmap getPreview(int page) {
        PointF size = getPageSize(page);
        Bitmap bm = Bitmap.createBitmap((int) size.x, (int) size.y, Bitmap.Config.ARGB_8888);
        drawPage(bm, page, (int) size.x, (int) size.y, 0, 0, (int) size.x, (int) size.y, new Cookie());
        return bm;
    }

    /** Focuses the widget under the point and tells what kind it is. */
    public PassClickResult passClickEvent(int page, float x, float y) {
        focusedField = null;
        for (Widget widget : widgets) {
            if (widget.page == page && widget.area.contains(x, y)) {
                focusedField = widget.name;
                AcroFields fields = reader.getAcroFields();
                switch (fields.getFieldType(widget.name)) {
                    case AcroFields.FIELD_TYPE_TEXT:
                        return new PassClickResultText(fields.getField(widget.name));
                    case AcroFields.FIELD_TYPE_COMBO:
                    case AcroFields.FIELD_TYPE_LIST:
                        String[] options = fields.getListOptionDisplay(widget.name);
                        if (options == null) options = fields.getListOptionExport(widget.name);
                        return new PassClickResultChoice(options);
                    default:
                        return new PassClickResult();
                }
            }
        }
        return new PassClickResult();
    }

    public boolean setFocusedWidgetText(int page, String text) {
        return setFocusedField(text);
    }

    public void setFocusedWidgetChoiceSelected(String[] selected) {
        if (selected.length > 0) setFocusedField(selected[0]);
    }

    private boolean setFocusedField(String value) {
        if (focusedField == null) return false;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            PdfStamper stamper = new PdfStamper(new PdfReader(data), out);
            boolean set = stamper.getAcroFields().setField(focusedField, value);
            stamper.close();
            if (set) {
                String focused = focusedField;
                load(out.toByteArray());
                focusedField = focused;
                changed = true;
            }
            return set;
        } catch (IOException | DocumentException e) {
            return false;
        }
    }

    public boolean hasChanges() {
        return changed;
    }

    /** Writes the changed document back to its file. */
    public void save() throws IOException {
        try (OutputStream out = new FileOutputStream(fileName)) {
            out.write(data);
        }
        changed = false;
    }

    public void onDestroy() {
        reader.close();
    }
}
