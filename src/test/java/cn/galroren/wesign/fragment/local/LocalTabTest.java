/*
 * Robolectric tests of MainActivity's local tab over the workspace of a signed-in account. Each
 * test signs in through ScreenTests.signIn, adds files to the workspace, builds MainActivity and
 * waits until the list shows the expected number of rows. The tests then use the pop-up menus to
 * filter by category and sort by size, batch-delete checked rows, and feed the tab a result from
 * the PDF screen. The names helper reads rows from the adapter, and the choose helper picks a row
 * in the last pop-up menu by its title.
 */
package cn.galroren.wesign.fragment.local;

import static cn.galroren.wesign.ScreenTests.await;
import static cn.galroren.wesign.ScreenTests.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.galroren.wesign.R;
import cn.galroren.wesign.ScreenTests;
import cn.galroren.wesign.activity.MainActivity;
import cn.galroren.wesign.activity.mupdf.MuPDFActivity;
import cn.galroren.wesign.adapter.LocalFileAdapter;
import cn.galroren.wesign.db.ShareConfigure;
import cn.galroren.wesign.db.WorkSpace;
import cn.galroren.wesign.db.manager.PdfDbManager;
import cn.galroren.wesign.ui.dialog.UserGuideDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The local tab of MainActivity over the workspace of the account signed in. */
@RunWith(RobolectricTestRunner.class)
public class LocalTabTest {

    private static final String PHONE = "13900000151";

    @Test
    public void listsTheAccountsFilesByCategorySortedAndGuidesANewAccount() throws Exception {
        WorkSpace workSpace = ScreenTests.signIn(PHONE, "1");
        // The sizes are 300, 100 and 200, and the files are added out of name order, so name order
        // and size order differ.
        workSpace.addUnSignedFile(file("tab-b.pdf", 300).getPath(), "tab-b.pdf");
        workSpace.addUnSignedFile(file("tab-a.pdf", 100).getPath(), "tab-a.pdf");
        workSpace.addSignedFile(file("tab-c.pdf", 200).getPath(), "tab-c.pdf");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.lvFileList);
        await(() -> list.getAdapter().getCount() == 3);
        // The default listing is by name across both folders: a, b, c.
        assertEquals(List.of("tab-a.pdf", "tab-b.pdf", "tab-c.pdf"), names(list));
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserGuideDialog);
        // Showing the guide clears the new-account flag for this phone.
        assertFalse(new ShareConfigure(main).isNewAccount(PHONE));

        // tvLayout opens the category menu; choosing signed leaves only tab-c, and unsigned leaves
        // a and b.
        main.findViewById(R.id.tvLayout).performClick();
        choose(main.getString(R.string.page_local_file_signed));
        assertEquals(List.of("tab-c.pdf"), names(list));
        main.findViewById(R.id.tvLayout).performClick();
        choose(main.getString(R.string.page_local_file_unsigned));
        assertEquals(List.of("tab-a.pdf", "tab-b.pdf"), names(list));

        main.findViewById(R.id.ivEdit).performClick();
        choose(main.getString(R.string.page_local_file_edit_order_by_size));
        // Sorted by size, tab-b (300) comes before tab-a (100), so larger files come first.
        assertEquals(List.of("tab-b.pdf", "tab-a.pdf"), names(list));
    }

    @Test
    public void batchDeleteRemovesTheCheckedFilesAndTheirRows() throws Exception {
        WorkSpace workSpace = ScreenTests.signIn(PHONE, "1");
        workSpace.addUnSignedFile(file("batch-a.pdf", 100).getPath(), "batch-a.pdf");
        workSpace.addSignedFile(file("batch-c.pdf", 200).getPath(), "batch-c.pdf");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.lvFileList);
        await(() -> list.getAdapter().getCount() == 2);

        // A long press enters selection mode; the single tvCheck tap must select every row, since
        // both files are deleted afterwards.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        main.findViewById(R.id.tvCheck).performClick();
        main.findViewById(R.id.tvDelete).performClick();
        // The delete runs only after the dialog's OK is tapped.
        ScreenTests.tapInDialog(main.getString(R.string.alert_dialog_button_ok));

        assertEquals(0, list.getAdapter().getCount());
        // Both the files on disk and their rows are removed, not just the list entries.
        assertEquals(0, workSpace.getUnSignedFiles().length + workSpace.getSignedFiles().length);
        PdfDbManager rows = new PdfDbManager(main);
        assertNull(rows.queryFileByName("batch-a.pdf"));
        assertNull(rows.queryFileByName("batch-c.pdf"));
    }

    @Test
    public void thePdfScreensAnswerFilesASignedFileInSignedAndAJunkOneInDrafts() throws Exception {
        WorkSpace workSpace = ScreenTests.signIn(PHONE, "1");
        workSpace.addUnSignedFile(file("answer-a.pdf", 100).getPath(), "answer-a.pdf");
        workSpace.addUnSignedFile(file("answer-b.pdf", 100).getPath(), "answer-b.pdf");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.lvFileList);
        await(() -> list.getAdapter().getCount() == 2);

        // A non-junk answer moves the file to signed with row state 1, and a junk answer moves it
        // to drafts; both still show on the tab, as the last assert checks.
        answer(main, list, 0, false); // signed
        answer(main, list, 1, true); // kept as a draft
        assertEquals(List.of("answer-a.pdf"), List.of(workSpace.getSignedFiles()).stream().map(File::getName).collect(Collectors.toList()));
        assertEquals(List.of("answer-b.pdf"), List.of(workSpace.getTmpFiles()).stream().map(File::getName).collect(Collectors.toList()));
        assertEquals(0, workSpace.getUnSignedFiles().length);
        assertEquals(1, new PdfDbManager(main).queryFileByName("answer-a.pdf").getFileState());
        assertEquals(List.of("answer-a.pdf", "answer-b.pdf"), names(list));
    }

    /** Taps the row, and the PDF screen it opens answers 2 as it does after a signing (or a draft). */
    private static void answer(MainActivity main, ListView list, int row, boolean junk) throws InterruptedException {
        list.performItemClick(null, row, row);
        // The viewer is never built; its start intent is captured and answered directly.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MuPDFActivity.class.getName(), open.getComponent().getClassName());
        String path = open.getData().getPath();
        // Result code 2 carries the opened path, its file name and the junk flag, copied onto the
        // request intent.
        shadowOf(main).receiveResult(open, 2, new Intent(open).putExtra("filePath", path)
                .putExtra("fileName", new File(path).getName()).putExtra("isJunk", junk));
        // The move that the result sets off is run to completion before the caller checks the
        // folders.
        ScreenTests.finishTasks();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are read from the adapter, so the names follow display order, including any
            // active filter or sort.
            names.add(((LocalFileAdapter.FileItemData) list.getAdapter().getItem(i)).getFile().getName());
        }
        return names;
    }

    /** Taps the row with the title in the pop-up menu shown last. */
    private static void choose(String title) {
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lvOperate);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Each row view is built from the adapter to read its title, whether or not the menu
            // list has laid out its children.
            View row = menu.getAdapter().getView(i, null, menu);
            if (title.equals(((TextView) row.findViewById(R.id.tvTitle)).getText().toString())) {
                // The index is passed as both position and id.
                menu.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError(title + " not in the menu");
    }
}
