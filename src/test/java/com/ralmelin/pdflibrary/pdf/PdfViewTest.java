/*
 * Tests PdfView on a two-page A4 PDF that iText writes fresh for each test. The first page holds
 * one text field called "name". setUp puts the view in an activity window, gives it the file path,
 * and records every listener callback in calls. The cloud test lays form beans over pages as
 * overlay views. The local test fills the PDF's own field and saves it. The last test opens a
 * missing file.
 */
package com.ralmelin.pdflibrary.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.TextField;
import com.ralmelin.pdflibrary.bean.FormBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class PdfViewTest {
    /**
     * The rule gives each test its own folder, so the written form.pdf is never shared.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> calls = new ArrayList<>();
    private File pdf;
    private PdfView pdfView;

    /** Writes a two-page A4 PDF with one text field "name" on the first page. */
    @Before
    public void setUp() throws Exception {
        pdf = tmp.newFile("form.pdf");
        Document document = new Document();
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(pdf));
        document.open();
        document.add(new Paragraph("page one"));
        // The field covers 100,700 to 300,730 in PDF points on page one. In the local test it is
        // the only overlay.
        writer.addAnnotation(new TextField(writer, new Rectangle(100, 700, 300, 730), "name").getTextField());
        document.newPage();
        document.add(new Paragraph("page two"));
        document.close();

        // The pager builds its pages only once it is in a window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The content view is set before the file path, since the pager builds its pages only when
        // attached.
        pdfView = new PdfView(activity);
        activity.setContentView(pdfView);
        pdfView.setFilePath(pdf.getPath());
        pdfView.setOnFormBeanClickListener(new PdfView.OnFormBeanClickListener() {
            @Override
            public void onMatrixChanged(RectF oldRectF, RectF newRectF) {
            }

            @Override
            public void onWriteSignClick(View view) {
                // Signature views carry a Bundle tag whose formFieldId names the bean they came
                // from.
                calls.add("write " + ((Bundle) view.getTag()).getInt("formFieldId"));
            }

            @Override
            public void onSealSignClick(View view) {
                calls.add("seal " + ((Bundle) view.getTag()).getInt("formFieldId"));
            }

            @Override
            public void onTextSignChanged(int formFieldId, String value) {
                calls.add("text " + formFieldId + " " + value);
            }

            @Override
            public void onDateSignChanged(int formFieldId, String date) {
                calls.add("date " + formFieldId);
            }

            @Override
            public void openPdfFileFail() {
                calls.add("fail");
            }

            @Override
            public void openPdfFileSuccess() {
                // The page count is recorded at the moment of opening, so a successful two-page
                // open logs "opened 2".
                calls.add("opened " + pdfView.getPdfCount());
            }

            @Override
            public void onSingleTapUp() {
            }
        });
    }

    /**
     * Each bean gets a 200×30 box at (100,100) with scale 1.0. Pages here are counted from 1, so
     * page 1 appears at pager position 0.
     */
    private static FormBean form(int id, int type, int page) {
        FormBean bean = new FormBean();
        bean.setformFieldId(id);
        bean.setformType(type);
        bean.setformPage(page);
        bean.setformScale(1.0);
        bean.setformUlX(100);
        bean.setformUlY(100);
        bean.setformLrX(300);
        bean.setformLrY(130);
        return bean;
    }

    /** The views laid over a page; the pager holds the current page and its neighbour. */
    private List<View> overlays(int position) {
        ShadowLooper.idleMainLooper();
        List<View> views = new ArrayList<>();
        for (int i = 0; i < pdfView.getChildCount(); i++) {
            ViewGroup page = (ViewGroup) pdfView.getChildAt(i);
            if (page.getTag().equals(position)) {
                for (int j = 0; j < page.getChildCount(); j++) {
                    if (!(page.getChildAt(j) instanceof PhotoView)) views.add(page.getChildAt(j));
                }
            }
        }
        return views;
    }

    @Test
    public void cloudDocumentGetsItsFormBeansOnTheirPages() {
        // 595 is the width of A4 in points, the default page size of an iText Document.
        pdfView.setPdfReaderWidth(595f);
        // Bean 7 has type 2 and lies on page 1, and it becomes an EditText. Bean 8 has type 1 and
        // lies on page 2, and it becomes an ImageView whose click is reported as a seal.
        pdfView.setFormBeans(Arrays.asList(form(7, 2, 1), form(8, 1, 2)));
        pdfView.setIsCloud(true);
        pdfView.openPdfFile();
        assertEquals(List.of("opened 2"), calls);

        List<View> first = overlays(0);
        assertEquals(1, first.size());
        ((EditText) first.get(0)).setText("Alice");
        List<View> second = overlays(1);
        assertEquals(1, second.size());
        assertTrue(second.get(0) instanceof ImageView);
        second.get(0).performClick();
        assertEquals(List.of("opened 2", "text 7 Alice", "seal 8"), calls);
    }

    @Test
    public void localDocumentFillsItsTextFieldAndSaves() throws Exception {
        // No form beans are given, so the only overlay comes from the PDF's own text field, and
        // page two has none.
        pdfView.openPdfFile();
        assertEquals(2, pdfView.getPdfCount());
        assertEquals(1, overlays(0).size());
        assertEquals(0, overlays(1).size());

        // Clicking the field opens an AlertDialog whose view is an EditText. Its positive button
        // applies the text, which marks the view as changed.
        overlays(0).get(0).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ShadowAlertDialog) Shadow.extract(dialog)).getView()).setText("Bob");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(pdfView.hasChanges());
        // destroy(true) writes the change into the file and resets the page count to -1. The field
        // is then read back from disk.
        pdfView.destroy(true);
        assertEquals(-1, pdfView.getPdfCount());

        PdfReader reader = new PdfReader(pdf.getPath());
        assertEquals("Bob", reader.getAcroFields().getField("name"));
        reader.close();
    }

    @Test
    public void missingFileIsReportedAsFailure() {
        // A path with no file behind it is reported only through openPdfFileFail. The count stays
        // -1 and no change is recorded.
        pdfView.setFilePath(new File(tmp.getRoot(), "none.pdf").getPath());
        pdfView.openPdfFile();
        assertEquals(List.of("fail"), calls);
        assertEquals(-1, pdfView.getPdfCount());
        assertFalse(pdfView.hasChanges());
    }
}
