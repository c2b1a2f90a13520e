/*
 * Drives ApiImpl end to end against a WeSignRestServer that is started once for the class:
 * registration and login, seals, document upload and PDF signing, and envelopes. Each request goes
 * through call, which subscribes on an io thread and polls with await while idling the main
 * looper; downloads take the same path through an HttpCallback. Accounts are made by newAccount,
 * which reads the verification codes from the server with issuedCode. Answers are judged by
 * resultCode, 0 for success and 1 for a refusal whose resultDesc is checked word for word.
 */
package cn.galroren.restful.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.galroren.restful.bean.request.FormSignInfo;
import cn.galroren.restful.bean.request.PdfSignInfo;
import cn.galroren.restful.bean.request.SealInfo;
import cn.galroren.restful.bean.response.BaseEntity;
import cn.galroren.restful.bean.response.EnvelopeFilesEntity;
import cn.galroren.restful.bean.response.EnvelopeFormsEntity;
import cn.galroren.restful.bean.response.EnvelopeListEntity;
import cn.galroren.restful.bean.response.InquiryEntity;
import cn.galroren.restful.bean.response.LoginEntity;
import cn.galroren.restful.bean.response.RegisterEntity;
import cn.galroren.restful.bean.response.ReturnDefiniteFileEntity;
import cn.galroren.restful.bean.response.ReturnFilesListEntity;
import cn.galroren.restful.bean.response.SealListEntity;
import cn.galroren.restful.bean.response.SendCodeEntity;
import cn.galroren.restful.constant.UrlPath;

import com.google.gson.GsonBuilder;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.Matrix;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.ProgressListener;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.math.BigInteger;
import java.net.URI;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.schedulers.Schedulers;
import cn.galroren.stub.wesign.WeSignRestServer;

/**
 * Every call of ApiImpl against the REST stand-in, the way the screens run them: subscribed on an
 * io thread, with doTask callbacks and download progress arriving on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiImplTest {

    /**
     * Base64 image data used for seal uploads, handwriting fields and signing; the seal test
     * re-encodes a downloaded file and compares the result with this string.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";
    /**
     * Shared by every test: created in startServer and stopped in stopServer.
     */
    private static WeSignRestServer server;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final ApiImpl api = ApiImpl.getInstance();

    @BeforeClass
    public static void startServer() throws Exception {
        // pom.xml sets wesign.base.url for the whole run; without it (a run outside Maven) a free port
        String base = System.getProperty("wesign.base.url");
        server = new WeSignRestServer(base == null ? 0 : URI.create(base).getPort()).start();
        // The property is overwritten with the server's own URL, so code that reads it afterwards
        // targets the port actually bound.
        System.setProperty("wesign.base.url", server.baseUrl());
        assertEquals("UrlPath must be loaded after the setting", server.baseUrl(), UrlPath.Base_URL);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void registerActivateLoginReviseForgetAndBind() throws Exception {
        String phone = "13900000001";
        // An unknown phone makes checkUser answer 1; the same call answers 0 once the account
        // exists.
        assertEquals(1, call(api.checkUser(phone)).getResultCode());
        SendCodeEntity sent = call(api.send("register", phone));
        assertEquals(0, sent.getResultCode());
        assertNotNull(sent.getAuthMsg());
        String code = server.issuedCode(phone);
        // Picks whichever of "000000" and "111111" differs from the issued code, so this
        // wrong-code check cannot pass by chance.
        assertFailed("验证码错误", call(api.verify(code.equals("000000") ? "111111" : "000000", phone, sent.getVerifyType())));
        assertEquals(0, call(api.verify(code, phone, sent.getVerifyType())).getResultCode());
        // Passwords are sent as 32-digit lowercase hex MD5 digests, built by md5 below.
        RegisterEntity registered = call(api.register(phone, md5("secret1")));
        assertEquals(0, registered.getResultCode());
        String userId = registered.getUserLink().getUserID();

        // A registered account is not yet active, so login refuses even the right password until
        // activeUser runs.
        assertFailed("账号未激活", call(api.login("phone", "cid", phone, md5("secret1"))));
        assertEquals(0, call(api.activeUser("modify", userId, true, null)).getResultCode());
        assertFailed("密码错误", call(api.login("phone", "cid", phone, md5("wrong"))));
        LoginEntity login = call(api.login("phone", "cid", phone, md5("secret1")));
        assertEquals(userId, login.getUserLink().getUserId());
        // an existing account: check answers 0 with the text to show, register refuses
        assertEquals(0, call(api.checkUser(phone)).getResultCode());
        assertFailed("账户已存在", call(api.register(phone, md5("other"))));

        // The first argument of amendUser selects the operation: "revise" changes the user name by
        // userId, "forget" takes the account and the authMsg from send, and "bind" attaches a
        // phone to a userId.
        assertEquals(0, call(api.amendUser("revise", userId, "Zhang San", null)).getResultCode());
        InquiryEntity.ResultDataEntity user = call(api.inquiryUser(userId)).getResultData();
        assertEquals("Zhang San", user.getUsername());
        assertEquals(phone, user.getPhone());
        assertTrue(user.isActivated());

        // forget: the code's authMsg allows the new password, by account
        String authMsg = call(api.send("forget", phone)).getAuthMsg();
        call(api.verify(server.issuedCode(phone), phone, "1002"));
        // The reset names the user by phone rather than userId, and runs only after the newly
        // issued code has been verified.
        assertEquals(0, call(api.amendUser("forget", phone, md5("secret2"), authMsg)).getResultCode());
        assertEquals(0, call(api.login("phone", "cid", phone, md5("secret2"))).getResultCode());

        // an e-mail account logs in by e-mail and binds a verified phone
        String emailId = newAccount("li@example.com", "pw");
        assertEquals(emailId, call(api.login("email", "cid", "li@example.com", md5("pw"))).getUserLink().getUserId());
        // The same e-mail account is refused as unknown when the login type says "phone", so the
        // type decides which field is searched.
        assertFailed("账号不存在", call(api.login("phone", "cid", "li@example.com", md5("pw"))));
        // The phone to bind first gets a code and passes verify; only then does amendUser "bind"
        // attach it to the e-mail account.
        call(api.send("bind", "13900000002"));
        call(api.verify(server.issuedCode("13900000002"), "13900000002", "1000"));
        assertEquals(0, call(api.amendUser("bind", emailId, "13900000002", null)).getResultCode());
        assertEquals("13900000002", call(api.inquiryUser(emailId)).getResultData().getPhone());
    }

    @Test
    public void sealsUploadListFetchDownloadDelete() throws Exception {
        String userId = newAccount("13900000011", "pw");
        SealInfo info = new SealInfo();
        SealInfo.FilesEntity file = new SealInfo.FilesEntity();
        // The first upload carries the image as a data URL inside SealInfo; the second sends the
        // decoded raw bytes with a file name and MIME type, and each answer lists exactly one
        // seal.
        file.setData("data:image/png;base64," + PNG);
        file.setName("seal.png");
        info.setFiles(Collections.singletonList(file));
        info.setFrom(1);
        assertEquals(1, call(api.getUploadResultBySeal(userId, info)).getSeals().size());
        assertEquals(1, call(api.getUploadResultBySeal(userId, Base64.getDecoder().decode(PNG), "hand.png", "image/png")).getSeals().size());

        List<SealListEntity.SealsBean> seals = call(api.getSealList(userId)).getSeals();
        // Both uploads land in the same user's list, hence two seals.
        assertEquals(2, seals.size());
        String sealId = seals.get(0).getSealId();
        // The location is a path that download joins to UrlPath.Base_URL.
        String location = call(api.getDefiniteSeal(sealId, userId)).getResultData().getLocation();
        File png = download(location, null);
        // Re-encoding the downloaded bytes must give back PNG exactly, so the bytes are served
        // unchanged.
        assertEquals(PNG, Base64.getEncoder().encodeToString(Files.readAllBytes(png.toPath())));

        assertEquals(0, call(api.getDeleteResultBySeal(sealId, userId)).getResultCode());
        // After deletion the list shrinks to one, and both a fetch and a second delete of the same
        // id are refused with the same description.
        assertEquals(1, call(api.getSealList(userId)).getSeals().size());
        assertFailed("印章不存在", call(api.getDefiniteSeal(sealId, userId)));
        assertFailed("印章不存在", call(api.getDeleteResultBySeal(sealId, userId)));
    }

    @Test
    public void documentUploadConvertFetchDownloadAndSign() throws Exception {
        String userId = newAccount("13900000021", "pw");
        ReturnFilesListEntity uploaded = call(api.getFilesList(userId, "quarterly numbers".getBytes(), "report.docx", "/sdcard/report.docx"));
        assertEquals(0, uploaded.getResultCode());
        ReturnFilesListEntity.DocumentsEntity listed = uploaded.getDocuments().get(0);
        // A .docx upload comes back listed as report.pdf, and the download below parses as a
        // one-page PDF.
        assertEquals("report.pdf", listed.getName());

        ReturnDefiniteFileEntity.ResultDataEntity doc = call(api.getDefiniteFile(userId, listed.getDocId())).getResultData();
        assertEquals("report.pdf", doc.getName());
        List<long[]> progress = new ArrayList<>();
        // Each progress callback records a (done, total) pair; only the last one is checked, and
        // both values must equal the size of the downloaded file.
        File pdf = download(doc.getLocation(), (done, total) -> progress.add(new long[]{done, total}));
        assertEquals(1, new PdfReader(pdf.getPath()).getNumberOfPages());
        long[] last = progress.get(progress.size() - 1);
        assertEquals(pdf.length(), last[0]);
        assertEquals(pdf.length(), last[1]);
        assertFailed("文档不存在", call(api.getDefiniteFile(userId, "no-such-doc")));

        // the seal lands on the page as an image, 100x50 pixels drawn at twice the page size
        byte[] signed = call(api.sign(userId, listed.getDocId(), new PdfSignInfo(100, 100, 300, 200, 1, 2f, PNG, null, 2)));
        List<Matrix> placed = new ArrayList<>();
        // Parses page 1 and keeps the transformation matrix of every image drawn there; text
        // callbacks are ignored.
        new PdfReaderContentParser(new PdfReader(signed)).processContent(1, new RenderListener() {
            public void renderImage(ImageRenderInfo info) {
                placed.add(info.getImageCTM());
            }

            public void beginTextBlock() { }

            public void renderText(TextRenderInfo info) { }

            public void endTextBlock() { }
        });
        Matrix at = placed.get(0); // A4: 842 high; x 50..150, y 842-100..842-50
        // An image is painted into the unit square scaled by its CTM, so I31 and I32 give its
        // lower-left corner in page space and I11 and I22 its drawn width and height: 50 + 100 =
        // 150 and 742 + 50 = 792.
        assertEquals(50f, at.get(Matrix.I31), 0.01f);
        assertEquals(742f, at.get(Matrix.I32), 0.01f);
        assertEquals(100f, at.get(Matrix.I11), 0.01f);
        assertEquals(50f, at.get(Matrix.I22), 0.01f);
        String pdfData = Base64.getEncoder().encodeToString(Files.readAllBytes(pdf.toPath()));
        // With the PDF itself sent as base64 in the request, the arbitrary id "123" still yields a
        // parseable signed PDF.
        assertNotNull(new PdfReader(call(api.sign(userId, "123", new PdfSignInfo(0, 0, 50, 50, 1, 1f, PNG, pdfData, 2)))));
        // With no PDF data and an unknown id, sign fails through the observable's error path,
        // which callError turns into a returned Throwable rather than an entity with resultCode 1.
        assertNotNull(callError(api.sign(userId, "no-such-doc", new PdfSignInfo(0, 0, 50, 50, 1, 1f, PNG, null, 2))));

        // a refused upload (here: an unknown path) reaches the screen as a failure, not as an empty success
        assertEquals(1, call(api.getFilesList(userId + "/documents/form/x", "a".getBytes(), "a.doc", "a.doc")).getResultCode());
    }

    @Test
    public void aWriteFieldWithAFractionalYIsRead() {
        // Coordinates are fractional, and ulY must come back as exactly 442.5 (delta 0).
        String json = "{\"resultCode\":0,\"resultData\":{\"writeSignForms\":[{\"positions\":"
                + "{\"ulX\":111.1,\"ulY\":442.5,\"lrX\":154.1,\"lrY\":494.5}}]}}";
        // An EnvelopeFormsEntity instance is registered as Gson's adapter for its own class, so
        // the parse goes through that class's custom reading rather than plain field mapping.
        EnvelopeFormsEntity forms = new GsonBuilder().registerTypeAdapter(EnvelopeFormsEntity.class, new EnvelopeFormsEntity())
                .create().fromJson(json, EnvelopeFormsEntity.class);
        assertEquals(442.5, forms.getResultData().getWriteSignForms().get(0).getPositions().getUlY(), 0);
    }

    @Test
    public void envelopesListFormsFillOutConfirmRejectRevoke() throws Exception {
        String me = newAccount("13900000031", "pw");
        String other = newAccount("13900000032", "pw");
        // The first argument is the sender's phone and the second the recipient's, as the sender
        // and recipient checks on Lease confirm: Lease goes from other to me, Loan has no sender
        // and goes to me, and Offer goes from me to other.
        String lease = server.seedEnvelope("13900000032", "13900000031", "Lease");
        String loan = server.seedEnvelope(null, "13900000031", "Loan");
        String offer = server.seedEnvelope("13900000031", "13900000032", "Offer");

        // Type "7" counts all three envelopes, and all three involve me.
        assertEquals(3, (int) call(api.getEnvelopesListCount(me, "7")));
        List<EnvelopeListEntity.ResultDataEntity.EnvelopesEntity> waiting = call(api.getEnvelopesList(me, "8", 0)).getResultData().getEnvelopes();
        // Type "8" lists the two envelopes sent to me, with Loan first and Lease second; type "9"
        // lists one.
        assertEquals(2, waiting.size());
        EnvelopeListEntity.ResultDataEntity.EnvelopesEntity leaseEntry = waiting.get(1);
        assertEquals("Lease", leaseEntry.getBasicInfo().getTitle());
        assertEquals(Integer.parseInt(other), leaseEntry.getBasicInfo().getSender().getUserId());
        assertEquals(Integer.parseInt(me), leaseEntry.getRecipients().get(0).getUserId());
        // Forms, fill-out, confirm and reject take this recipient id, not the user id.
        String recipientId = String.valueOf(leaseEntry.getRecipients().get(0).getRecipientId());
        assertEquals(1, call(api.getEnvelopesList(me, "9", 0)).getResultData().getEnvelopes().size());

        // Lease shows status 8 before anything is done; after confirm the sender sees 2, and a
        // rejected or revoked envelope shows 13.
        assertEquals(8, call(api.getEnvelopeInfo(me, lease)).getResultData().getEnvelope().getBasicInfo().getStatus());
        EnvelopeFilesEntity.ResultDataEntity.DocumentsEntity doc = call(api.getFilesByEnvelopes(me, lease)).getResultData().getDocuments().get(0);
        assertEquals(1, new PdfReader(Files.readAllBytes(download(doc.getLocation(), null).toPath())).getNumberOfPages());
        // Forms are fetched for one document id; the later call with a null document id still
        // returns the filled write form.
        EnvelopeFormsEntity.ResultDataEntity forms = call(api.getFormsByEnvelopes(me, lease, recipientId, doc.getDocId())).getResultData();
        assertEquals(1, forms.getWriteSignForms().size());
        assertEquals(doc.getDocId(), forms.getSealSignForms().get(0).getDocId());

        // Confirming before the required forms are filled is refused.
        assertFailed("必填表单未填写", call(api.getConfirmResultByEnvelopes(me, recipientId, lease)));
        FormSignInfo.WriteSignFormsBean write = new FormSignInfo.WriteSignFormsBean();
        write.setFieldId(forms.getWriteSignForms().get(0).getFieldId());
        write.setData(new FormSignInfo.WriteSignFormsBean.DataBean());
        write.getData().setWriteData("data:image/png;base64," + PNG);
        FormSignInfo.SealSignFormsBean seal = new FormSignInfo.SealSignFormsBean();
        seal.setFieldId(forms.getSealSignForms().get(0).getFieldId());
        seal.setData(new FormSignInfo.SealSignFormsBean.DataBean());
        seal.getData().setSealData("data:image/png;base64," + PNG);
        // Each filled form is matched to the fetched form by fieldId, and both carry the image as
        // a data URL.
        FormSignInfo fill = new FormSignInfo();
        fill.setWriteSignForms(Collections.singletonList(write));
        fill.setSealSignForms(Collections.singletonList(seal));
        assertEquals(0, call(api.getFillOutResultByEnvelopes(me, lease, recipientId, fill)).getResultCode());
        // The saved write data comes back as a data URL; splitting at the comma leaves the base64
        // part, which must equal PNG.
        assertEquals(PNG, call(api.getFormsByEnvelopes(me, lease, recipientId, null)).getResultData()
                .getWriteSignForms().get(0).getData().getWriteData().split(",")[1]);
        assertEquals(0, call(api.getConfirmResultByEnvelopes(me, recipientId, lease)).getResultCode());
        assertEquals(2, call(api.getEnvelopeInfo(other, lease)).getResultData().getEnvelope().getBasicInfo().getStatus());
        // Once confirmed, Lease can no longer be rejected.
        assertFailed("信封状态不允许此操作", call(api.getRejectResultByEnvelope(me, lease, recipientId, "late")));

        // Index 0 of the waiting list is Loan, so its recipient id drives the reject.
        String loanRecipient = String.valueOf(waiting.get(0).getRecipients().get(0).getRecipientId());
        assertEquals(0, call(api.getRejectResultByEnvelope(me, loan, loanRecipient, "wrong amount")).getResultCode());
        assertEquals(13, call(api.getEnvelopeInfo(me, loan)).getResultData().getEnvelope().getBasicInfo().getStatus());

        // The sender (me) revokes Offer, and the recipient then sees the same 13 as the rejected
        // Loan.
        assertEquals(0, call(api.getRevokeResultByEnvelope(me, offer, "changed my mind")).getResultCode());
        assertEquals(13, call(api.getEnvelopeInfo(other, offer)).getResultData().getEnvelope().getBasicInfo().getStatus());

        assertFailed("信封不存在", call(api.getEnvelopeInfo(me, "no-such-envelope")));
        // other is neither sender nor recipient of Loan and gets the same refusal as for an
        // envelope that does not exist.
        assertFailed("信封不存在", call(api.getFilesByEnvelopes(other, loan)));
    }

    /**
     * Registers through the full flow (send, verify with the issued code, register, activate) and
     * returns the userId from registration, ready to log in.
     */
    private String newAccount(String account, String password) throws Exception {
        call(api.send("register", account));
        call(api.verify(server.issuedCode(account), account, "1000"));
        String userId = call(api.register(account, md5(password))).getUserLink().getUserID();
        call(api.activeUser("modify", userId, true, null));
        return userId;
    }

    private File download(String location, ProgressListener listener) throws Exception {
        // The nanoTime suffix gives each download in a test its own file name.
        File file = new File(tmp.getRoot(), "download-" + System.nanoTime());
        // Holds the File on success or an AssertionError on failure; await throws the latter.
        AtomicReference<Object> done = new AtomicReference<>();
        api.download(file.getPath(), UrlPath.Base_URL + location, listener, new HttpCallback() {
            @Override
            public void onSuccess(Map<String, String> headers, byte[] t) {
                done.set(file);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                done.set(new AssertionError(errorNo + " " + strMsg));
            }
        });
        return (File) await(done);
    }

    private static void assertFailed(String desc, BaseEntity entity) {
        // Both the code and the exact description must match; desc also serves as the message when
        // the code is wrong.
        assertEquals(desc, 1, entity.getResultCode());
        assertEquals(desc, entity.getResultDesc());
    }

    /** Subscribes on an io thread, as the screens do, and idles the main looper until the answer. */
    @SuppressWarnings("unchecked")
    private static <T> T call(Observable<T> observable) throws Exception {
        AtomicReference<Object> box = new AtomicReference<>();
        // Items and errors go into the same box, so await sees whichever arrives first. An
        // observable that completes without an item, or emits null, leaves the box empty until the
        // 20-second limit fails the test with "no answer".
        observable.subscribeOn(Schedulers.io()).subscribe(box::set, box::set);
        return (T) await(box);
    }

    private static Throwable callError(Observable<?> observable) {
        try {
            // call wraps the observable's error in an AssertionError, so the returned Throwable is
            // that wrapper with the original as its cause; a successful call returns null.
            call(observable);
            return null;
        } catch (Throwable e) {
            return e;
        }
    }

    private static Object await(AtomicReference<Object> box) throws Exception {
        // Waits at most 20 seconds; idling the main looper on each pass runs callbacks posted
        // there, such as doTask results and download progress, and the 2 ms sleep lets the io
        // threads proceed.
        long end = System.currentTimeMillis() + 20_000;
        while (box.get() == null) {
            ShadowLooper.idleMainLooper();
            if (System.currentTimeMillis() > end) {
                fail("no answer");
            }
            Thread.sleep(2);
        }
        if (box.get() instanceof Throwable) {
            // Both an onError from call and a failed download end up here as a test failure.
            throw new AssertionError((Throwable) box.get());
        }
        return box.get();
    }

    private static String md5(String text) throws Exception {
        // BigInteger with signum 1 reads the digest as a positive number, and "%032x" pads it to
        // 32 hex digits, so a digest that begins with zero bytes still gives a full-length string.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
    }
}
