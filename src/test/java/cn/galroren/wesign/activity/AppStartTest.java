/*
 * Runs the app's screens under Robolectric against a WeSignRestServer that the class starts once
 * and stops after both tests. The first test follows the package's launcher intent through Guide
 * and Login to Main. It then checks Main's tabs and list, and that no tap reaches the demo views
 * covered by the page. The second test opens a long list of screens, each from the intent a click
 * on its caller started or from a hand-built intent with the extras that screen reads. The helpers
 * login, clicked and open wrap the build, idle and assert steps that each screen needs.
 */
package cn.galroren.wesign.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import cn.galroren.stub.wesign.WeSignRestServer;
import cn.galroren.wesign.R;
import cn.galroren.wesign.activity.code.send.SendCodeActivity;
import cn.galroren.wesign.activity.code.verify.VerifyCodeActivity;
import cn.galroren.wesign.activity.forget.ForgetActivity;
import cn.galroren.wesign.activity.login.LoginActivity;
import cn.galroren.wesign.activity.manage.ManageSealActivity;
import cn.galroren.wesign.activity.mupdf.MuPDFActivity;
import cn.galroren.wesign.activity.pwd.SignPwdActivity;
import cn.galroren.wesign.activity.pwd.set.SignPwdSetActivity;
import cn.galroren.wesign.activity.pwd.verify.SignPwdVerifyActivity;
import cn.galroren.wesign.activity.register.RegisterActivity;
import cn.galroren.wesign.activity.user.UserActivity;
import cn.galroren.wesign.adapter.CloudFileAdapter;
import cn.galroren.wesign.constant.C;
import cn.galroren.wesign.util.FileUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The app from its launcher against the REST server stand-in, and each screen from its caller's intent. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * One server for the whole class, started before the first test and stopped after the last;
     * each test registers its own phone number on it.
     */
    private static WeSignRestServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The 1 is the version the server reports to the update check; UpdateCheckTest passes 2 to
        // get an offer.
        server = SignedIn.startServer(1);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void launcherOpensGuideWhoseLoginReachesMainWithItsTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before login, which goes on to write the user's files to storage, as
        // AccountJobsTest checks.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SignedIn.newAccount(server, "13900000101", "secret1");

        // The launcher intent is resolved from the manifest, so this checks the real entry point
        // and then builds Guide from it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        // Five guide pages and five indicator dots, one dot per page.
        assertEquals(5, ((ViewPager) guide.findViewById(R.id.vpGuide)).getAdapter().getCount());
        assertEquals(5, ((ViewGroup) guide.findViewById(R.id.llayPoint)).getChildCount());
        guide.findViewById(R.id.btn_guide_Login).performClick();
        Intent toLogin = shadowOf(guide).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        // Signs in through the screen the guide's Login button started, not a hand-made intent.
        MainActivity main = login(toLogin, "13900000101", "secret1");
        RadioGroup tabs = main.findViewById(R.id.tabs_rg);
        assertTrue(tabs.isShown());
        // The local tab is the one checked when Main first shows.
        assertEquals(R.id.tab_local, tabs.getCheckedRadioButtonId());
        assertTrue(main.findViewById(R.id.tab_import).isShown());
        assertTrue(main.findViewById(R.id.tab_cloud).isShown());
        assertTrue(main.findViewById(R.id.lvFileList).isShown());

        // activity_main also holds the mobile-shield demo's views: the page covers them and takes every tap over them
        View demo = main.findViewById(R.id.csr_bun);
        // A one-element array, because the click lambda can only change state through a captured,
        // effectively final reference.
        boolean[] tapped = {false};
        demo.setOnClickListener(v -> tapped[0] = true);
        int[] at = new int[2];
        demo.getLocationInWindow(at);
        // Both events of a tap share one timestamp, and each DOWN/UP pair at the same point forms
        // a complete click.
        long now = SystemClock.uptimeMillis();
        // A grid of taps 5 px apart over the demo view's rectangle in window coordinates; a 100 x
        // 40 view would get 20 x 8 = 160 taps.
        for (int x = at[0]; x < at[0] + demo.getWidth(); x += 5) {
            for (int y = at[1]; y < at[1] + demo.getHeight(); y += 5) {
                for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                    // Sent to the decor view, so the touch travels through the whole hierarchy as
                    // a real one would and whichever view lies on top handles it.
                    main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
                }
            }
        }
        assertFalse(tapped[0]);
    }

    @Test
    public void eachScreenOpensFromItsCallersIntent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The camera permission is added for the scan and crop screens opened later in this test.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The guide's Register button leads to the send-code screen.
        open(SendCodeActivity.class, clicked(guide, R.id.btn_guide_Register), R.id.layInputAccount);
        // Built by hand with the extras its caller would pass: where to go after verifying, the
        // phone, and the type and authMsg values as they stand.
        Intent verify = new Intent(app, VerifyCodeActivity.class).putExtra(C.TO, C.REGISTER)
                .putExtra("phone", "13900000102").putExtra("type", "1000").putExtra("authMsg", "a1");
        open(VerifyCodeActivity.class, verify, R.id.layInputTicket);
        // A base intent holding the phone and authMsg; new Intent(account) copies it, so Register
        // and Forget each get their own component.
        Intent account = new Intent().putExtra("phone", "13900000102").putExtra("authMsg", "a1");
        open(RegisterActivity.class, new Intent(account).setClass(app, RegisterActivity.class), R.id.btnRegist);
        open(ForgetActivity.class, new Intent(account).setClass(app, ForgetActivity.class), R.id.btnForgot);

        SignedIn.newAccount(server, "13900000102", "secret2");
        MainActivity main = login(new Intent(app, LoginActivity.class), "13900000102", "secret2");
        // Fully qualified, because the local and cloud search screens share the simple name
        // FileSearchActivity.
        open(cn.galroren.wesign.activity.search.local.FileSearchActivity.class, clicked(main, R.id.laySearchFile), R.id.lvFileList);
        // The cloud search reads a "listView" extra, given here as an empty list.
        open(cn.galroren.wesign.activity.search.cloud.FileSearchActivity.class,
                new Intent(app, cn.galroren.wesign.activity.search.cloud.FileSearchActivity.class)
                        .putExtra("listView", new ArrayList<CloudFileAdapter.ImportFileItemData>()), R.id.lvCloudFileList);
        // The UserActivity is kept, since several later screens open from clicks on its rows.
        UserActivity user = open(UserActivity.class, clicked(main, R.id.layUser), R.id.lay_info);
        open(SignPwdActivity.class, clicked(user, R.id.lay_sign_pwd), R.id.scEnablePressure);
        open(SignPwdSetActivity.class, new Intent(app, SignPwdSetActivity.class), R.id.gesture_container);
        open(SignPwdVerifyActivity.class, new Intent(app, SignPwdVerifyActivity.class).putExtra("ResultFrom", "verify"),
                R.id.gesture_container);
        // The same INPUT value WriteSignActivityTest uses for the pad.
        open(WriteSignActivity.class, new Intent(app, WriteSignActivity.class).putExtra("INPUT", "SignManagerFragment"),
                R.id.surfaceview);
        open(AboutUsActivity.class, clicked(user, R.id.lay_about_us), R.id.lay_checkUpdate);
        open(HelpActivity.class, clicked(user, R.id.lay_help), R.id.rlayHelp01); // its pages: AboutHelpTest

        // The sample.pdf asset is copied into the cache so the file screens get a real PDF path;
        // assertTrue fails the test if the copy fails.
        File pdf = new File(app.getCacheDir(), "sample.pdf");
        assertTrue(FileUtil.copyAssetFileToFiles(app, pdf, "sample.pdf"));
        open(MoreOperateActivity.class, new Intent(app, MoreOperateActivity.class).putExtra("orgType", 7)
                .putExtra("filePath", pdf.getPath()), R.id.ivDoc);
        // MuPDFActivity takes the file as VIEW data, here a plain path parsed into a Uri without a
        // scheme.
        open(MuPDFActivity.class, new Intent(app, MuPDFActivity.class).setAction(Intent.ACTION_VIEW)
                .setData(Uri.parse(pdf.getPath())).putExtra("orgType", 7),
                R.id.pdfview);

        // a seal from the album: PhotoSign has CropActivity take and crop the picture
        PhotoSignActivity photoSign = Robolectric.buildActivity(PhotoSignActivity.class,
                new Intent(app, PhotoSignActivity.class).putExtra("OPERATE", 2)).setup().get();
        // PhotoSign with OPERATE 2 starts CropActivity during setup, so the next started intent is
        // the crop one.
        Intent crop = shadowOf(photoSign).getNextStartedActivity();
        CropActivity cropper = open(CropActivity.class, crop, R.id.ivCrop);
        // CropActivity in turn asks for a picture with ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, shadowOf(cropper).getNextStartedActivity().getAction());
        File png = new File(app.getCacheDir(), "preview.png");
        // A 40 x 30 PNG in the cache gives FilePreviewActivity a real image, and getJumpIntent
        // builds the intent the app itself uses.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
        open(FilePreviewActivity.class, FilePreviewActivity.getJumpIntent(app, png), R.id.iv_preview);
        open(ImageActivity.class, new Intent(app, ImageActivity.class), R.id.btnCamera);
        Intent member = new Intent(app, MemberCenterActivity.class);
        // Checks that the manifest declares MemberCenterActivity before it is built.
        assertNotNull(app.getPackageManager().resolveActivity(member, 0));
        MemberCenterActivity centre = Robolectric.buildActivity(MemberCenterActivity.class, member).setup().get();
        // No main view id is checked for this screen; the first child of the content frame being
        // shown is used instead.
        assertTrue(((ViewGroup) centre.findViewById(android.R.id.content)).getChildAt(0).isShown());
        // last: its pull-to-refresh animates on a clock that only the test moves
        open(ManageSealActivity.class, clicked(user, R.id.lay_manage_seal), R.id.gridview1);
    }

    /**
     * Logs in through SignedIn.logIn and checks that the started intent targets MainActivity. It
     * then builds Main and idles the main looper so work posted during setup has run before the
     * caller looks at the views.
     */
    private static MainActivity login(Intent toLogin, String phone, String password) throws Exception {
        Intent toMain = SignedIn.logIn(toLogin, phone, password);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Clicks, runs the main-thread work the click posted, and returns the intent it started, or
     * null if none, which makes open fail at getComponent.
     */
    private static Intent clicked(Activity from, int id) {
        from.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Checks the intent targets type, runs Robolectric's full setup (create through resume and
     * visible), idles the looper, and fails with the class's simple name if mainView is not shown.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent, int mainView) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(type.getSimpleName(), screen.findViewById(mainView).isShown());
        return screen;
    }
}
