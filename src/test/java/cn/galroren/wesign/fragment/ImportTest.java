package cn.galroren.wesign.fragment;

import static cn.galroren.wesign.ScreenTests.await;
import static cn.galroren.wesign.ScreenTests.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import cn.galroren.stub.wesign.WeSignRestServer;
import cn.galroren.wesign.R;
import cn.galroren.wesign.ScreenTests;
import cn.galroren.wesign.activity.MainActivity;
import cn.galroren.wesign.activity.SignedIn;
import cn.galroren.wesign.bean.AddFileItemBean;
import cn.galroren.wesign.db.WorkSpace;
import cn.galroren.wesign.db.manager.PdfDbManager;
import cn.galroren.wesign.ui.dialog.UserGuideDialog;
import cn.galroren.wesign.util.FileUtil;

import com.itextpdf.text.pdf.PdfReader;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Files picked on the import tab's path page reach the local tab, an Office file through the REST
 * stand-in; one over the size limit is refused. Its classify page lists what the media provider finds.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {

    private static final String PHONE = "13900000152";
    private static WeSignRestServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server is shared by both tests; it is stopped in stopServer after the last one.
        server = SignedIn.startServer(1);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aPickedPdfLandsInUnsignedWithItsRowATooLargeOneIsRefusedAndAWordFileComesBackAsPdf() throws Exception {
        // The storage state is set to mounted so the app reads from the external storage directory
        // these tests write into.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String userId = SignedIn.register(server, PHONE, "secret2");
        WorkSpace workSpace = ScreenTests.signIn(PHONE, userId);
        File storage = Environment.getExternalStorageDirectory();
        Files.write(new File(storage, "import-contract.pdf").toPath(), "%PDF-1.4 contract".getBytes());
        Files.write(new File(storage, "import-memo.docx").toPath(), "memo".getBytes());
        // setLength makes the file one byte over FileUtil.MAX_FILE_SIZE without writing any
        // content.
        try (RandomAccessFile big = new RandomAccessFile(new File(storage, "import-big.pdf"), "rw")) {
            big.setLength(FileUtil.MAX_FILE_SIZE + 1);
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A new account gets the user guide dialog first; waiting for it keeps later dialog
        // lookups from finding this one instead.
        await(() -> ShadowDialog.getLatestDialog() instanceof UserGuideDialog);
        PdfDbManager rows = new PdfDbManager(main);

        pick(main, "import-contract.pdf");
        // The copy into the workspace is run to completion here, before the folder and the row are
        // checked.
        ScreenTests.finishTasks();
        assertEquals(Arrays.asList("import-contract.pdf"), names(workSpace.getUnSignedFiles()));
        assertNotNull(rows.queryFileByName("import-contract.pdf"));
        assertEquals(1, ((ListView) main.findViewById(R.id.lvFileList)).getAdapter().getCount());

        pick(main, "import-big.pdf"); // over the size limit: refused
        // The refusal shows as a dialog with the file-limit text; the unsigned folder is then
        // checked to still hold only the first file.
        assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                main.getString(R.string.alert_dialog_content_file_limited_details)));
        assertEquals(Arrays.asList("import-contract.pdf"), names(workSpace.getUnSignedFiles()));

        pick(main, "import-memo.docx");
        // The conversion answers asynchronously and the result is stored under the same base name
        // with a .pdf extension, so the test waits for that row.
        await(() -> rows.queryFileByName("import-memo.pdf") != null);
        // PdfReader must parse the stored file and find one page, which shows real PDF bytes came
        // back rather than the raw docx.
        assertEquals(1, new PdfReader(new File(workSpace.getUnsignFilePath(), "import-memo.pdf").getPath()).getNumberOfPages());
        assertEquals(2, ((ListView) main.findViewById(R.id.lvFileList)).getAdapter().getCount());
    }

    @Test
    public void theClassifyPageListsTheMediaStoresFilesByTypeAndARefreshDoesNotRepeatThem() throws Exception {
        // MediaFiles is registered under the MediaStore authority, so the page's media queries
        // reach it instead of an empty provider.
        Robolectric.buildContentProvider(MediaFiles.class).create(MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ScreenTests.signIn("13900000153", "1");
        File storage = Environment.getExternalStorageDirectory();
        // One file per type is written; the expected lists below leave the fifth group empty even
        // though photo.jpg is on storage.
        for (String name : new String[] {"deal.pdf", "memo.doc", "slides.ppt", "sums.xlsx", "photo.jpg"}) {
            Files.write(new File(storage, name).toPath(), name.getBytes());
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_import).performClick();
        List<List<String>> listed = Arrays.asList(Arrays.asList("deal.pdf"), Arrays.asList("memo.doc"),
                Arrays.asList("sums.xlsx"), Arrays.asList("slides.ppt"), Arrays.asList()); // PDF, Word, Excel, PPT, image
        // the page and its four searches start on the main looper's later turns: wait for their lists
        await(() -> main.findViewById(R.id.lvExp) != null
                && listed.equals(groups(main.findViewById(R.id.lvExp))));
        ExpandableListView types = main.findViewById(R.id.lvExp);

        // A pull-to-refresh runs the searches again; the final assert checks that the groups equal
        // the first lists rather than holding each file twice.
        PtrFrameLayout pull = main.findViewById(R.id.lvLocalFileList);
        pull.autoRefresh();
        assertTrue(pull.isRefreshing());
        await(() -> !pull.isRefreshing());
        assertEquals(listed, groups(types));
    }

    /**
     * Flattens the adapter into one list of file names per group, kept in the adapter's order so
     * group order is checked too.
     */
    private static List<List<String>> groups(ExpandableListView types) {
        ExpandableListAdapter adapter = types.getExpandableListAdapter();
        List<List<String>> groups = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            List<String> names = new ArrayList<>();
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                names.add(((AddFileItemBean) adapter.getChild(g, c)).getFile().getName());
            }
            groups.add(names);
        }
        return groups;
    }

    /** The media provider the device has: the files under the storage root whose MIME type is asked for, oldest first. */
    public static class MediaFiles extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] types, String sortOrder) {
            // The cursor takes the caller's projection, and each row fills it in order with path,
            // name, modification time in seconds and size, so a query is expected to ask for those
            // four columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            try (Stream<Path> files = Files.walk(Environment.getExternalStorageDirectory().toPath())) {
                // The selection string is ignored; the selection arguments are treated as MIME
                // types, and a file passes only if the type mapped from its extension is among
                // them.
                files.map(Path::toFile).filter(File::isFile).sorted(Comparator.comparingLong(File::lastModified))
                        .filter(f -> Arrays.asList(types).contains(MimeTypeMap.getSingleton()
                                .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(f.getName()))))
                        .forEach(f -> cursor.addRow(new Object[] {f.getPath(), f.getName(), f.lastModified() / 1000, f.length()}));
            } catch (IOException e) {
                // query cannot throw a checked exception, so a failure while walking storage is
                // rethrown unchecked.
                throw new UncheckedIOException(e);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The remaining overrides only satisfy ContentProvider: they return null or 0 and change
         * nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Opens the import tab's path page, at the storage root, and taps the file. */
    private static void pick(MainActivity main, String name) throws InterruptedException {
        main.findViewById(R.id.tab_import).performClick();
        // Lets pending main-looper work run so the tab's fragment is present before it is looked
        // up.
        await(() -> true);
        ImportFileFragment tab = (ImportFileFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ImportFileFragment).findFirst().get();
        // Tapping the path label opens the path page, listing the storage root.
        tab.getView().findViewById(R.id.tvFilePath).performClick();
        ListView files = ((View) tab.getView().findViewById(R.id.tvPath).getParent()).findViewById(R.id.lvFileList);
        // Row 0 is skipped; only rows from index 1 are matched by file name.
        for (int i = 1; i < files.getAdapter().getCount(); i++) {
            if (name.equals(((AddFileItemBean) files.getAdapter().getItem(i)).getFile().getName())) {
                // The index is passed as both position and id, and no row view is given.
                files.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Names are sorted so the comparison does not depend on the order the folder is listed in.
     */
    private static List<String> names(File[] files) {
        return Arrays.stream(files).map(File::getName).sorted().collect(Collectors.toList());
    }}
