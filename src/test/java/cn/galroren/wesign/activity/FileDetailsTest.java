/*
 * Drives MoreOperateActivity on a real file in a signed-in workspace. A rename onto a name another
 * file already has is refused with a dialog, while a free name renames the file on disk and in the
 * title. The open-with, share and delete rows then act on the renamed file. The rename helper runs
 * the input dialog each time, and ScreenTests.forgetFileProviderRoots runs before each test.
 */
package cn.galroren.wesign.activity;

import static cn.galroren.wesign.ScreenTests.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import cn.galroren.wesign.R;
import cn.galroren.wesign.ScreenTests;
import cn.galroren.wesign.db.WorkSpace;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** MoreOperateActivity, as the local tab's swipe "More" opens it: rename, open with, share, delete. */
@RunWith(RobolectricTestRunner.class)
public class FileDetailsTest {

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Runs before each test, so each starts with the FileProvider roots reset by ScreenTests.
        ScreenTests.forgetFileProviderRoots();
    }

    @Test
    public void renameRefusesAnExistingNameThenOpenWithShareAndDeleteTakeTheRenamedFile() throws Exception {
        WorkSpace workSpace = ScreenTests.signIn("13900000153", "1");
        // Two files in the unsigned folder; details-b is there so that renaming details-a to it
        // collides.
        File a = workSpace.addUnSignedFile(file("details-a.pdf", 100).getPath(), "details-a.pdf");
        workSpace.addUnSignedFile(file("details-b.pdf", 200).getPath(), "details-b.pdf");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreOperateActivity.class)
                .putExtra("orgType", 7).putExtra("filePath", a.getPath());
        MoreOperateActivity more = Robolectric.buildActivity(MoreOperateActivity.class, intent).setup().get();
        TextView name = more.findViewById(R.id.tvName);
        assertEquals("details-a.pdf", name.getText().toString());

        // The name is typed without its extension; the screen adds .pdf, as details-c becoming
        // details-c.pdf shows.
        rename(more, "details-b");
        assertNotNull(ScreenTests.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                more.getString(R.string.alert_dialog_content_rename_existed)));
        // After the refusal both the file on disk and the shown name are unchanged.
        assertTrue(a.exists());
        assertEquals("details-a.pdf", name.getText().toString());

        rename(more, "details-c");
        assertEquals("details-c.pdf", name.getText().toString());
        File renamed = new File(a.getParentFile(), "details-c.pdf");
        assertTrue(renamed.exists());

        more.findViewById(R.id.layMoreOpen).performClick();
        // Open with and share start a chooser, so the intent to check is the chooser's
        // EXTRA_INTENT.
        Intent open = shadowOf(more).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("details-c.pdf", open.getData().getLastPathSegment());
        more.findViewById(R.id.layMoreSend).performClick();
        Intent send = shadowOf(more).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("details-c.pdf", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        more.findViewById(R.id.layMoreDelete).performClick();
        // Delete asks for confirmation; OK removes the file and finishes the screen.
        ScreenTests.tapInDialog(more.getString(R.string.alert_dialog_button_ok));
        assertFalse(renamed.exists());
        assertTrue(more.isFinishing());
    }

    /**
     * Opens the rename dialog, types newName, presses OK, and idles the main looper so the
     * screen's posted update lands before the caller asserts.
     */
    private static void rename(MoreOperateActivity more, String newName) {
        more.findViewById(R.id.layMoreRename).performClick();
        // The latest dialog is the input one, because the click just opened it.
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.etInputText)).setText(newName);
        input.findViewById(R.id.layOk).performClick();
        ShadowLooper.idleMainLooper();
    }
}
