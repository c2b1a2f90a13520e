/*
 * Opens FileSearchActivity with showType 6 over a signed-in workspace holding one signed and one
 * unsigned file. Typing text narrows the list, and tapping the one row left starts MuPDFActivity
 * on that file with orgType 7.
 */
package cn.galroren.wesign.activity.search.local;

import static cn.galroren.wesign.ScreenTests.file;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.galroren.wesign.R;
import cn.galroren.wesign.ScreenTests;
import cn.galroren.wesign.activity.mupdf.MuPDFActivity;
import cn.galroren.wesign.db.WorkSpace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The local search screen, as the local tab's search opens it (showType, request 4). */
@RunWith(RobolectricTestRunner.class)
public class LocalSearchTest {

    @Test
    public void aTapOpensTheFilteredFileTapped() throws Exception {
        // The workspace returned for the account is where the files below are added.
        WorkSpace workSpace = ScreenTests.signIn("13900000154", "1");
        // the list holds the signed files first
        workSpace.addSignedFile(file("search-invoice.pdf", 100).getPath(), "search-invoice.pdf");
        // Only the unsigned file is kept, because it is the one the search should open.
        File lease = workSpace.addUnSignedFile(file("search-lease.pdf", 100).getPath(), "search-lease.pdf");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileSearchActivity.class).putExtra("showType", 6);
        FileSearchActivity search = Robolectric.buildActivity(FileSearchActivity.class, intent).setup().get();

        ((TextView) search.findViewById(R.id.etInputText)).setText("lease");
        ListView list = search.findViewById(R.id.lvFileList);
        assertEquals(1, list.getAdapter().getCount());
        // The click gives a null view and position 0, which is enough for the list's item
        // listener.
        list.performItemClick(null, 0, 0);

        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(MuPDFActivity.class.getName(), open.getComponent().getClassName());
        // The path is compared with the File that addUnSignedFile returned.
        assertEquals(lease.getAbsolutePath(), open.getData().getPath());
        // The default of 0 makes a missing extra fail too.
        assertEquals(7, open.getIntExtra("orgType", 0));
    }
}
