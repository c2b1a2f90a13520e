package cn.galroren.wesign.activity.mupdf;

import static cn.galroren.wesign.activity.SignedIn.call;
import static cn.galroren.wesign.activity.SignedIn.newAccount;
import static cn.galroren.wesign.activity.SignedIn.startServer;
import static cn.galroren.wesign.fragment.cloud.CloudScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import cn.galroren.restful.api.ApiImpl;
import cn.galroren.stub.wesign.WeSignRestServer;
import cn.galroren.wesign.R;
import cn.galroren.wesign.ScreenTests;
import cn.galroren.wesign.fragment.cloud.CloudScreens;
import cn.galroren.wesign.activity.MainActivity;
import cn.galroren.wesign.activity.pwd.verify.SignPwdVerifyActivity;
import cn.galroren.wesign.db.manager.FormDbManager;
import cn.galroren.wesign.db.manager.UserDbManager;
import cn.galroren.wesign.widget.layout.ClearEditTextLayout;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.TextField;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.Matrix;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.SimpleTextExtractionStrategy;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The PDF screen: a local PDF signed with a seal, and an envelope's forms filled, rejected or revoked, against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the seal goes to the server as real PNG bytes
public class MuPDFActivityTest {

    private static WeSignRestServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = startServer(1);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void signsALocalPdfWithASealThatReplacesTheFile() throws Exception {
        newAccount(server, "13900001611", "secret16");
        login("13900001611", "secret16");
        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Memo.pdf");
        MuPDFActivity screen = openWithSeal(pdf);
        ImageView seal = screen.findViewById(R.id.ivSeal);
        // placed first inside the page as drawn, below the top bar; a drag moves it by the drag
        RectF page = ReflectionHelpers.getField(screen, "pdfRectF");
        int barBottom = screen.findViewById(R.id.vsSignPanel).getBottom();
        assertTrue(seal.getLeft() >= page.left && seal.getTop() >= Math.max(page.top, barBottom)
                && seal.getRight() <= page.right && seal.getBottom() <= page.bottom);
        int left = seal.getLeft(), top = seal.getTop();
        // A drag of (-40, +50) must move the seal's left edge by -40 and its top by +50, with
        // nothing else changing its position.
        drag(seal, -40, 50);
        assertEquals(left - 40, seal.getLeft());
        assertEquals(top + 50, seal.getTop());

        screen.findViewById(R.id.tvSaveSign).performClick();
        tapInDialog(screen.getString(R.string.select_dialog_list_item_result2));
        // Result code 2 with "filePath" set to the same file means the signed PDF replaced the
        // original rather than being written elsewhere.
        assertEquals(2, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(pdf.getPath(), result.getStringExtra("filePath"));
        assertFalse(result.getBooleanExtra("isJunk", true));
        PdfReader signed = new PdfReader(pdf.getPath());
        // Page 1's XObject resources; the loop sets image if any entry's Subtype is Image, proving
        // the seal was embedded.
        PdfDictionary objects = signed.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        boolean image = false;
        for (PdfName name : objects.getKeys()) {
            image |= PdfName.IMAGE.equals(((PdfDictionary) PdfReader.getPdfObject(objects.get(name))).get(PdfName.SUBTYPE));
        }
        assertTrue(image);
        // the image lies inside the page's box
        Rectangle box = signed.getPageSize(1);
        List<Matrix> drawn = new ArrayList<>();
        // Collects the transformation matrix of every image drawn on page 1 while its content
        // stream is parsed.
        new PdfReaderContentParser(signed).processContent(1, new SimpleTextExtractionStrategy() {
            @Override
            public void renderImage(ImageRenderInfo info) {
                drawn.add(info.getImageCTM());
            }
        });
        // For an unrotated image, I31 and I32 are its lower-left corner and I11 and I22 its width
        // and height in points, so all four bounds must lie inside the page size.
        Matrix at = drawn.get(0);
        assertTrue(at.get(Matrix.I31) >= box.getLeft() && at.get(Matrix.I32) >= box.getBottom()
                && at.get(Matrix.I31) + at.get(Matrix.I11) <= box.getRight() && at.get(Matrix.I32) + at.get(Matrix.I22) <= box.getTop());
    }

    @Test
    public void withTheLockOnTheGesturePasswordComesFirstAndAFailedSigningIsKeptAsADraft() throws Exception {
        newAccount(server, "13900001616", "secret16");
        login("13900001616", "secret16");
        UserDbManager users = new UserDbManager(RuntimeEnvironment.getApplication());
        // A device key plus a lock of 1 make saving go through the password screen first.
        users.updataUserDeviceKey("13900001616", "1235");
        users.updataUserDeviceLock("13900001616", 1);
        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Draft.pdf");
        MuPDFActivity screen = openWithSeal(pdf);
        View kept = screen.findViewById(R.id.ivSeal);
        Rect keptAt = new Rect(kept.getLeft(), kept.getTop(), kept.getRight(), kept.getBottom());
        byte[] good = Files.readAllBytes(pdf.toPath());
        // Signing this file must fail, which leads to the offer to keep it as a draft.
        Files.write(pdf.toPath(), "not a PDF".getBytes()); // the stand-in can't sign it

        screen.findViewById(R.id.tvSaveSign).performClick();
        Intent toVerify = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SignPwdVerifyActivity.class.getName(), toVerify.getComponent().getClassName());
        // The verify screen's answer is faked with its RESULT_WINDOW code, after which the signing
        // failure shows the dialog whose OK saves the draft.
        shadowOf(screen).receiveResult(toVerify, SignPwdVerifyActivity.RESULT_WINDOW, null);
        tapInDialog(screen.getString(R.string.alert_dialog_button_ok)); // save to drafts
        assertEquals(2, shadowOf(screen).getResultCode());
        // isJunk true marks the result as a draft, where the local-file test above gets false.
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("isJunk", false));

        // opened again as a draft (9): the page's first matrix callback, before it is laid out,
        // gives an empty page, and the seal is back where it was kept
        Files.write(pdf.toPath(), good);
        List<Runnable> pages = new ArrayList<>();
        // Page-rendering AsyncTasks are collected instead of run, so the empty matrix callback
        // below reaches the screen before any page is laid out.
        ShadowPausedAsyncTask.overrideExecutor(pages::add);
        MuPDFActivity draft = Robolectric.buildActivity(MuPDFActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf)).putExtra("orgType", 9)).setup().get();
        draft.onMatrixChanged(new RectF(), new RectF());
        shadowOf(Looper.getMainLooper()).idle();
        // Only after the callback and a looper idle do the held page tasks run, in the order they
        // were queued.
        pages.forEach(Runnable::run);
        View seal = draft.findViewById(R.id.ivSeal);
        await(() -> seal.isShown());
        // The seal must come back at exactly the rectangle it had when it was saved.
        assertEquals(keptAt, new Rect(seal.getLeft(), seal.getTop(), seal.getRight(), seal.getBottom()));
    }

    @Test
    public void aFormFieldFilledInTheViewIsSavedOnLeavingWhenTheUserAgrees() throws Exception {
        ScreenTests.signIn("13900001617", "1");
        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Form.pdf");
        Document document = new Document();
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(pdf));
        document.open();
        document.add(new Paragraph("Name:"));
        // An AcroForm text field named "name" at (100,700)-(300,730) in PDF points on the single
        // page.
        writer.addAnnotation(new TextField(writer, new Rectangle(100, 700, 300, 730), "name").getTextField());
        document.close();
        MuPDFActivity screen = Robolectric.buildActivity(MuPDFActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf)).putExtra("orgType", 7)).setup().get();
        ViewGroup pager = screen.findViewById(R.id.pdfview);
        // Child 1 of the first page view is the overlay for the field; it must be shown before it
        // can be clicked.
        await(() -> pager.getChildCount() > 0 && ((ViewGroup) pager.getChildAt(0)).getChildAt(1).isShown());

        ((ViewGroup) pager.getChildAt(0)).getChildAt(1).performClick(); // the field's area on page 1
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) input.findViewById(android.R.id.custom)).getChildAt(0)).setText("Alice");
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> !input.isShowing());
        // A directory in the file's place makes the save on leaving fail.
        assertTrue(pdf.delete() && pdf.mkdir()); // the file cannot be written for now
        screen.onBackPressed();
        tapInDialog(screen.getString(R.string.alert_dialog_button_ok));
        // After the failure dialog the screen must still be open, so the user does not lose the
        // filled value.
        tapInDialog(screen.getString(R.string.page_pdf_save_fail));
        assertFalse(screen.isFinishing());
        // With the directory gone, the second attempt to leave can write the file, and the field
        // must read "Alice" afterwards.
        assertTrue(pdf.delete());
        screen.onBackPressed();
        tapInDialog(screen.getString(R.string.alert_dialog_button_ok));
        assertTrue(screen.isFinishing());
        assertEquals("Alice", new PdfReader(pdf.getPath()).getAcroFields().getField("name"));
    }

    @Test
    public void fillsEveryFormAndConfirms() throws Exception {
        String userId = newAccount(server, "13900001612", "secret16");
        // Seeded with a null first argument and this account's phone; the revocation test passes
        // the sender's phone in the first place.
        String envelopeId = server.seedEnvelope(null, "13900001612", "Deed");
        MuPDFActivity screen = openEnvelope("13900001612", "Deed");
        List<View> fields = fields(screen);
        // fields() sorts by form field id, so index 0 is handwriting, 1 the seal and 2 the text.
        assertEquals(4, fields.size()); // handwriting, seal, text and date (filled with today)

        fields.get(0).performClick();
        screen.onImportSignOptionClick(1); // a photo (18)
        // Code 18 with "sealPath" fakes the photo screen's answer for the handwriting field.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, 18,
                new Intent().putExtra("sealPath", png("hand")));
        fields.get(1).performClick(); // no default seal: the seal manager (19)
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, 19,
                new Intent().putExtra("sealPath", png("seal")));
        ((EditText) fields.get(2)).setText("Alice");

        screen.findViewById(R.id.tvSaveSign).performClick();
        tapInDialog(screen.getString(R.string.alert_dialog_button_ok));
        await(screen::isFinishing);
        // Result code 3 after confirming, and status 2 on the server.
        assertEquals(3, shadowOf(screen).getResultCode());
        assertEquals(2, status(userId, envelopeId)); // finished
    }

    @Test
    public void aRefusedConfirmationKeepsTheStoredForms() throws Exception {
        String userId = newAccount(server, "13900001619", "secret16");
        String envelopeId = server.seedEnvelope(null, "13900001619", "Bond");
        MuPDFActivity screen = openEnvelope("13900001619", "Bond");
        // The recipient id is read by reflection so the stored forms and the API calls can use it.
        String recipientId = ReflectionHelpers.getField(screen, "mRecipientId");
        FormDbManager forms = new FormDbManager(screen);
        assertEquals(4, forms.queryFormByFormRecipientId(recipientId).size());
        // Rejecting through the API first makes the server refuse the later confirmation.
        call(ApiImpl.getInstance().getRejectResultByEnvelope(userId, envelopeId, recipientId, "late"));

        screen.mPresenter.confirm(recipientId, envelopeId); // refused: the envelope is rejected
        await(() -> screen.getString(R.string.page_pdf_confirm_fail).equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the four stored forms must still be in the database.
        assertEquals(4, forms.queryFormByFormRecipientId(recipientId).size());
    }

    @Test
    public void theDefaultSealFillsAHandwritingField() throws Exception {
        newAccount(server, "13900001618", "secret16");
        server.seedEnvelope(null, "13900001618", "Lease");
        MuPDFActivity screen = openEnvelope("13900001618", "Lease");
        // Gives the screen the PNG that option 0 below then uses as the default seal.
        screen.setInfo(null, false, png("default"));
        View hand = fields(screen).get(0);

        hand.performClick();
        screen.onImportSignOptionClick(0); // the default seal
        // The field's Bundle tag must now point at an existing file under "formFieldPath".
        assertTrue(new File(((Bundle) hand.getTag()).getString("formFieldPath")).isFile());
    }

    @Test
    public void rejectsWithAReasonAndRefusesAnEmptyOne() throws Exception {
        String userId = newAccount(server, "13900001613", "secret16");
        String envelopeId = server.seedEnvelope(null, "13900001613", "Offer");
        MuPDFActivity screen = openEnvelope("13900001613", "Offer");

        screen.findViewById(R.id.tvSaveSign).performClick();
        // An empty reason brings up the error dialog and leaves the envelope at status 8.
        answer("");
        tapInDialog(screen.getString(R.string.alert_dialog_content_input_reason_error));
        assertEquals(8, status(userId, envelopeId));

        screen.findViewById(R.id.tvSaveSign).performClick();
        // With a reason given, the screen finishes with code 3 and the envelope moves to status
        // 13.
        answer("Wrong price");
        await(screen::isFinishing);
        assertEquals(3, shadowOf(screen).getResultCode());
        assertEquals(13, status(userId, envelopeId));
    }

    @Test
    public void senderRevokesAnEnvelopeWaitingForOthers() throws Exception {
        newAccount(server, "13900001614", "secret16");
        String senderId = newAccount(server, "13900001615", "secret16");
        // The envelope goes from the sender (…615) to the other account (…614), and the sender
        // opens it.
        String envelopeId = server.seedEnvelope("13900001615", "13900001614", "Quote");
        MuPDFActivity screen = openEnvelope("13900001615", "Quote");

        screen.findViewById(R.id.tvSaveSign).performClick();
        answer("Sent by mistake");
        await(screen::isFinishing);
        assertEquals(3, shadowOf(screen).getResultCode());
        assertEquals(13, status(senderId, envelopeId));
    }

    /** Opens a new one-page PDF at file from the local tab (7) and places the seal from the seal manager (19) on it. */
    private static MuPDFActivity openWithSeal(File pdf) throws Exception {
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(pdf));
        document.open();
        document.add(new Paragraph("Memo"));
        document.close();
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf)).putExtra("orgType", 7);
        MuPDFActivity screen = Robolectric.buildActivity(MuPDFActivity.class, open).setup().get();
        // btnSign becomes enabled only once the document has loaded.
        await(() -> screen.findViewById(R.id.btnSign).isEnabled());

        screen.findViewById(R.id.btnSign).performClick();
        screen.onImportSignOptionClick(0); // the default seal; there is none, so the seal manager (19)
        Intent toSeals = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(toSeals, 19, new Intent().putExtra("sealPath", png("seal")));
        ImageView seal = screen.findViewById(R.id.ivSeal);
        // Waits until the placed seal is visible and measured, since the tests read its bounds.
        await(() -> seal.isShown() && seal.getWidth() > 0);
        return screen;
    }

    /** Logs in, opens the only envelope on the cloud tab and waits until the PDF screen shows it. */
    private static MuPDFActivity openEnvelope(String phone, String title) throws InterruptedException {
        MainActivity main = login(phone, "secret16").get();
        cloudTab(main, 1);
        // CloudScreens.openEnvelope builds the intent for item 0 of the cloud list, checked
        // against the title.
        MuPDFActivity screen = Robolectric.buildActivity(MuPDFActivity.class, CloudScreens.openEnvelope(main, 0, title)).setup().get();
        // The page slider is enabled once the envelope's document has loaded.
        await(() -> screen.findViewById(R.id.sbPageNumber).isEnabled());
        return screen;
    }

    /** The form fields laid over the first page, by field id (the stand-in numbers them in kind order). */
    private static List<View> fields(MuPDFActivity screen) {
        List<View> fields = new ArrayList<>();
        ViewGroup pager = screen.findViewById(R.id.pdfview);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup page = (ViewGroup) pager.getChildAt(i);
            // Only the page whose tag is 0 is searched, and only children tagged with a Bundle
            // count as fields.
            for (int j = 0; page.getTag().equals(0) && j < page.getChildCount(); j++) {
                if (page.getChildAt(j).getTag() instanceof Bundle) {
                    fields.add(page.getChildAt(j));
                }
            }
        }
        // Sorted by ascending formFieldId, so ids 3 and 1 come out as 1 then 3.
        fields.sort((a, b) -> ((Bundle) a.getTag()).getInt("formFieldId") - ((Bundle) b.getTag()).getInt("formFieldId"));
        return fields;
    }

    /** Types the reason into the input dialog and presses OK. */
    private static void answer(String reason) {
        // Waits for a dialog that has an OK view, since an earlier dialog may still be the latest
        // one.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.layOk) != null);
        Dialog input = ShadowDialog.getLatestDialog();
        ((ClearEditTextLayout) input.findViewById(R.id.layInputText)).setText(reason);
        input.findViewById(R.id.layOk).performClick();
    }

    private static int status(String userId, String envelopeId) {
        return call(ApiImpl.getInstance().getEnvelopeInfo(userId, envelopeId)).getResultData().getEnvelope().getBasicInfo().getStatus();
    }

    private static void drag(View view, int dx, int dy) {
        long now = SystemClock.uptimeMillis();
        // The move reaches (300+dx, 300+dy); for (-40, 50) that is (260, 350), 10 ms after the
        // down event.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 300 + dx, 300 + dy, 0));
    }

    /** A red PNG, as a seal or a signature picked elsewhere. */
    private static String png(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        // A solid red 200×100 PNG written to the cache directory; its path is what the tests pass
        // as "sealPath".
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
