package cn.galroren.wesign.activity.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import cn.galroren.restful.api.ApiImpl;
import cn.galroren.stub.wesign.WeSignRestServer;
import cn.galroren.wesign.R;
import cn.galroren.wesign.activity.PhotoSignActivity;
import cn.galroren.wesign.activity.SignedIn;
import cn.galroren.wesign.activity.WriteSignActivity;
import cn.galroren.wesign.activity.WriteSignActivityTest;
import cn.galroren.wesign.activity.login.LoginModel;
import cn.galroren.wesign.db.manager.UserDbManager;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** The seal manager, opened from the user centre or as the PDF screen's picker, against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManageSealActivityTest {

    /**
     * Shared by every test in the class; started in startServer and stopped in stopServer.
     */
    private static WeSignRestServer server;
    /**
     * Static, so it keeps counting across tests and each test gets its own phone number on the one
     * shared server.
     */
    private static int accounts;
    private String phone;
    private String userId;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SignedIn.startServer(1);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A new account, logged in by the login screen's model. */
    @Before
    public void logIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted on the shadow application before any screen opens, so screens that check storage
        // permissions find them granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The counter is appended as text: the first test gets "13900000170", the next
        // "13900000171".
        phone = "1390000017" + accounts++;
        userId = SignedIn.newAccount(server, phone, "secret");
        LoginModel login = new LoginModel();
        login.loadData(app);
        AtomicReference<String> result = new AtomicReference<>();
        // The login answer arrives on another thread, so await keeps stepping the looper until the
        // subscriber has stored a value.
        login.login("phone", phone, "secret").subscribe(result::set);
        await(() -> result.get() != null);
    }

    @Test
    public void handwrittenAndPhotoSealsGoToTheCloudAndADeletedOneStaysDeleted() throws Exception {
        ManageSealActivity manager = open(new Intent());
        GridView cloud = manager.findViewById(R.id.gridview2);

        // Adding from the cloud grid with the first dialog item starts the handwriting pad for a
        // result.
        tapAdd(cloud, R.string.select_dialog_list_item_add1);
        Intent toPad = shadowOf(manager).getNextStartedActivityForResult().intent;
        WriteSignActivity pad = WriteSignActivityTest.openPad(toPad);
        WriteSignActivityTest.stroke(pad, 100, 50, 350);
        pad.findViewById(R.id.btn_save).performClick();
        // Hands the pad's own result code and intent back to the manager, as the platform would
        // when the pad finishes.
        shadowOf(manager).receiveResult(toPad, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        // Two items means one seal plus the add tile, which tapAdd treats as the grid's last item.
        await(() -> cloud.getAdapter().getCount() == 2);

        tapAdd(cloud, R.string.select_dialog_list_item_add3);
        Intent toPhoto = shadowOf(manager).getNextStartedActivityForResult().intent;
        // The manager asks the photo screen for OPERATE 2 when adding from the cloud grid.
        assertEquals(2, toPhoto.getIntExtra("OPERATE", 0));
        Intent photoResult = photoSeal(toPhoto);
        shadowOf(manager).receiveResult(toPhoto, Activity.RESULT_OK, photoResult);
        await(() -> cloud.getAdapter().getCount() == 3);
        // The server holds both seals, so they were uploaded and not only shown locally.
        assertEquals(2, cloudSeals());

        // Both come down again into a new manager's cloud grid, from its start refresh.
        deleteSealFolder((String) cloud.getAdapter().getItem(0));
        manager = open(new Intent());
        GridView cloudAgain = manager.findViewById(R.id.gridview2);
        await(() -> cloudAgain.getAdapter().getCount() == 3);

        // Selects the first seal, deletes it, and confirms with the second button found in the
        // confirmation dialog.
        cloudAgain.performItemClick(cloudAgain.getChildAt(0), 0, 0);
        manager.findViewById(R.id.btnSignedDelete).performClick();
        click(ShadowDialog.getLatestDialog(), 1);
        // The grid drops the seal at once, while the server's list only reaches one after await
        // has stepped the looper.
        assertEquals(2, cloudAgain.getAdapter().getCount());
        await(() -> cloudSeals() == 1);

        // A manual refresh followed by 4 s of stepping still shows two items, so the deleted seal
        // does not come back from the server.
        manager.onRefreshBegin(manager.findViewById(R.id.ptr));
        idle(Duration.ofSeconds(4));
        assertEquals(2, cloudAgain.getAdapter().getCount());
    }

    @Test
    public void aLocalSealBecomesTheDefault() throws Exception {
        ManageSealActivity manager = open(new Intent());
        String seal = addLocalSeal(manager);
        GridView local = manager.findViewById(R.id.gridview1);

        local.performItemClick(local.getChildAt(0), 0, 0);
        View setDefault = manager.findViewById(R.id.btnSignedDefault);
        assertTrue(setDefault.isEnabled());
        setDefault.performClick();
        // Duration.ZERO still makes one pass of idle's loop (t = 0), which runs up to 100 queued
        // tasks and moves the clock 10 ms.
        idle(Duration.ZERO);
        UserDbManager users = new UserDbManager(RuntimeEnvironment.getApplication());
        // Setting the default stores the selected seal's file path on the user's database record.
        assertEquals(seal, users.queryUserByPhone(phone).getUserDefaultSealPath());
        assertEquals(View.VISIBLE, local.getChildAt(0).findViewById(R.id.image_Default).getVisibility());
    }

    @Test
    public void thePickerAnswersTheSealPickedAndBackAnswersCancelled() throws Exception {
        // A seal is added through a plain manager first, so the picker opened from the PDF screen
        // has one to offer.
        String seal = addLocalSeal(open(new Intent()));
        Intent fromPdf = new Intent().putExtra("INPUT", "MuPDFActivity");

        ManageSealActivity picker = open(fromPdf);
        GridView local = picker.findViewById(R.id.gridview1);
        local.performItemClick(local.getChildAt(0), 0, 0);
        picker.findViewById(R.id.tvConfirm).performClick();
        assertTrue(picker.isFinishing());
        // 19 is the code the PDF screen expects back from the seal manager, with the picked path
        // in "sealPath".
        assertEquals(19, shadowOf(picker).getResultCode());
        assertEquals(seal, shadowOf(picker).getResultIntent().getStringExtra("sealPath"));

        // A copy of the PDF screen's intent, so the second picker starts with the same extras.
        picker = open(new Intent(fromPdf));
        GridView localAgain = picker.findViewById(R.id.gridview1);
        localAgain.performItemClick(localAgain.getChildAt(0), 0, 0);
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        // (Robolectric's setResult(int) keeps the earlier intent; the platform's drops it.)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    private static ManageSealActivity open(Intent intent) throws InterruptedException {
        // Lets a previous manager's refresh header finish before a new activity is built.
        idle(Duration.ofSeconds(2)); // an earlier screen's refresh header closes
        ManageSealActivity manager = Robolectric.buildActivity(ManageSealActivity.class, intent).setup().get();
        // The start refresh: the header opens, 2 s later the seals are asked for, and it closes in
        // 1 s, or once they are there when it was still opening.
        idle(Duration.ofSeconds(4));
        View content = ((PtrFrameLayout) manager.findViewById(R.id.ptr)).getContentView();
        // The content view is back at top 0 only once the header has closed completely.
        await(() -> content.getTop() == 0);
        return manager;
    }

    /** A handwritten seal added to the local grid; its path there. */
    private static String addLocalSeal(ManageSealActivity manager) throws InterruptedException {
        GridView local = manager.findViewById(R.id.gridview1);
        tapAdd(local, R.string.select_dialog_list_item_add1);
        Intent toPad = shadowOf(manager).getNextStartedActivityForResult().intent;
        WriteSignActivity pad = WriteSignActivityTest.openPad(toPad);
        WriteSignActivityTest.stroke(pad, 100, 50, 350);
        pad.findViewById(R.id.btn_save).performClick();
        shadowOf(manager).receiveResult(toPad, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        idle(Duration.ZERO);
        // One seal plus the add tile; the new seal is item 0.
        assertEquals(2, local.getAdapter().getCount());
        String path = (String) local.getAdapter().getItem(0);
        assertTrue(new File(path).getName().startsWith("seal"));
        return path;
    }

    /** PhotoSignActivity started by the manager, given a red seal photographed on white paper; its answer. */
    private static Intent photoSeal(Intent toPhoto) throws Exception {
        PhotoSignActivity photo = Robolectric.buildActivity(PhotoSignActivity.class, toPhoto).setup().get();
        Intent toCrop = shadowOf(photo).getNextStartedActivityForResult().intent;
        // A 120×120 white square with a red circle of radius 40 at its centre stands for the
        // photographed seal.
        Bitmap paper = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        paper.eraseColor(Color.WHITE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(paper).drawCircle(60, 60, 40, red);
        // Writes the JPEG to the File the photo screen passed in "out", standing in for the crop
        // step's output.
        try (FileOutputStream out = new FileOutputStream((File) toCrop.getSerializableExtra("out"))) {
            paper.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        shadowOf(photo).receiveResult(toCrop, Activity.RESULT_OK, null);
        assertTrue(photo.isFinishing());
        Intent result = shadowOf(photo).getResultIntent();
        Bitmap seal = BitmapFactory.decodeFile(result.getStringExtra("sealPath"));
        // Pixel (5,5) lies outside the circle, on white paper, and must come out transparent; the
        // centre (60,60) must stay opaque red.
        assertEquals(Color.TRANSPARENT, seal.getPixel(5, 5));
        int ink = seal.getPixel(60, 60);
        assertTrue(Color.alpha(ink) == 255 && Color.red(ink) > 200 && Color.green(ink) < 60);
        return result;
    }

    private static void tapAdd(GridView grid, int item) {
        // The add tile is the last item, so with one seal shown the click goes to index 1.
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getChildAt(last), last, last);
        Dialog choice = ShadowDialog.getLatestDialog();
        String text = RuntimeEnvironment.getApplication().getString(item);
        // Every button whose text matches the wanted item is clicked, and the dialog must have
        // closed afterwards.
        for (Button button : buttons(choice.getWindow().getDecorView(), new ArrayList<>())) {
            if (text.contentEquals(button.getText())) {
                button.performClick();
            }
        }
        assertFalse(choice.isShowing());
    }

    private static void click(Dialog dialog, int index) {
        // The index follows the order of buttons() below, that is depth-first through the dialog's
        // view tree.
        buttons(dialog.getWindow().getDecorView(), new ArrayList<>()).get(index).performClick();
    }

    /**
     * Depth-first and pre-order: a Button is added and not searched further, and any other
     * ViewGroup has its children visited in index order.
     */
    private static List<Button> buttons(View view, List<Button> found) {
        if (view instanceof Button) {
            found.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                buttons(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private static void deleteSealFolder(String sealFile) {
        for (File file : new File(sealFile).getParentFile().listFiles()) {
            assertTrue(file.delete());
        }
    }

    private int cloudSeals() {
        // Asks the server directly through ApiImpl, independent of what any grid shows.
        return SignedIn.call(ApiImpl.getInstance().getSealList(userId)).getSeals().size();
    }

    /**
     * Runs the main looper for this long, 10 ms at a time (1 ms of real time each, for the answers
     * that come on other threads). The pull-to-refresh header's scroller posts itself again until
     * its time is up, so the clock moves on between a few tasks: Robolectric's own idling
     * (setup(), idle()) would never end while it runs.
     */
    private static void idle(Duration time) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // For ofSeconds(4), t runs 0, 10, … 4000: 401 steps, each running at most 100 tasks and
        // moving the clock 10 ms, so 4010 ms in all.
        for (long t = 0; t <= time.toMillis(); t += 10) {
            for (int i = 0; i < 100 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            Thread.sleep(1);
        }
    }

    /** Runs the main looper, its clock included, until the condition holds (answers come on other threads). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 tries, each an idle(20 ms) of three 10 ms steps plus a 10 ms real sleep,
        // before the final assertion fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
        idle(Duration.ofSeconds(2)); // the refresh header closes

    }
}
