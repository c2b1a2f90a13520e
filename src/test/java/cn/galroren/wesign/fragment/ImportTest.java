package cn.galroren.wesign.fragment;

import static cn.galroren.wesign.ScreenTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import cn.galroren.restful.api.ApiImpl;
import cn.galroren.stub.wesign.WeSignRestServer;
import cn.galroren.wesign.R;
import cn.galroren.wesign.ScreenTests;
import cn.galroren.wesign.activity.MainActivity;
import cn.galroren.wesign.bean.AddFileItemBean;
import cn.galroren.wesign.db.WorkSpace;
import cn.galroren.wesign.db.manager.PdfDbManager;
import cn.galroren.wesign.ui.dialog.UserGuideDialog;
import cn.galroren.wesign.util.FileUtil;
import cn.galroren.wesign.util.MD5Util;

import com.itextpdf.text.pdf.PdfReader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import rx.Observable;

/** Files picked on the import tab's path page reach the local tab, an Office file through the REST stand-in; one over the size limit is refused. */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {

    private static final String PHONE = "13900000152";
    private static WeSignRestServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        String base = System.getProperty("wesign.base.url");
        server = new WeSignRestServer(base == null ? 0 : URI.create(base).getPort()).start();
        System.setProperty("wesign.base.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aPickedPdfLandsInUnsignedWithItsRowATooLargeOneIsRefusedAndAWordFileComesBackAsPdf() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ApiImpl api = ApiImpl.getInstance();
        call(api.send("register", PHONE));
        call(api.verify(server.issuedCode(PHONE), PHONE, "1000"));
        String userId = call(api.register(PHONE, MD5Util.makeMD5("secret2"))).getUserLink().getUserID();
        WorkSpace workSpace = ScreenTests.signIn(PHONE, userId);
        File storage = Environment.getExternalStorageDirectory();
        Files.write(new File(storage, "import-contract.pdf").toPath(), "%PDF-1.4 contract".getBytes());
        Files.write(new File(storage, "import-memo.docx").toPath(), "memo".getBytes());
        try (RandomAccessFile big = new RandomAccessFile(new File(storage, "import-big.pdf"), "rw")) {
            big.setLength(FileUtil.MAX_FILE_SIZE + 1);
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> ShadowDialog.getLatestDialog() instanceof UserGuideDialog);
        PdfDbManager rows = new PdfDbManager(main);

        pick(main, "import-contract.pdf");
        finishTasks();
        assertEquals(Arrays.asList("import-contract.pdf"), names(workSpace.getUnSignedFiles()));
        assertNotNull(rows.queryFileByName("import-contract.pdf"));
        assertEquals(1, ((ListView) main.findViewById(R.id.lvFileList)).getAdapter().getCount());

        pick(main, "import-big.pdf"); // over the size limit: refused
        assertNotNull(ScreenTests.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                main.getString(R.string.alert_dialog_content_file_limited_details)));
        assertEquals(Arrays.asList("import-contract.pdf"), names(workSpace.getUnSignedFiles()));

        pick(main, "import-memo.docx");
        await(() -> rows.queryFileByName("import-memo.pdf") != null);
        assertEquals(1, new PdfReader(new File(workSpace.getUnsignFilePath(), "import-memo.pdf").getPath()).getNumberOfPages());
        assertEquals(2, ((ListView) main.findViewById(R.id.lvFileList)).getAdapter().getCount());
    }

    /** Opens the import tab's path page, at the storage root, and taps the file. */
    private static void pick(MainActivity main, String name) throws InterruptedException {
        main.findViewById(R.id.tab_import).performClick();
        ScreenTests.await(() -> true);
        ImportFileFragment tab = (ImportFileFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ImportFileFragment).findFirst().get();
        tab.getView().findViewById(R.id.tvFilePath).performClick();
        ListView files = ((View) tab.getView().findViewById(R.id.tvPath).getParent()).findViewById(R.id.lvFileList);
        for (int i = 1; i < files.getAdapter().getCount(); i++) {
            if (name.equals(((AddFileItemBean) files.getAdapter().getItem(i)).getFile().getName())) {
                files.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Waits for the AsyncTasks started so far, then runs their results on the main looper. */
    private static void finishTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        ScreenTests.await(() -> true);
    }

    private static List<String> names(File[] files) {
        return Arrays.stream(files).map(File::getName).sorted().collect(Collectors.toList());
    }

    private static <T> T call(Observable<T> observable) {
        return observable.subscribeOn(rx.schedulers.Schedulers.io()).toBlocking().first();
    }
}
