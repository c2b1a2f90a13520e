/*
 * Checks how LocalFileAdapter orders its rows. Built from four files given out of order, it lists
 * them by name. setSort then reorders them by size or by modification time, largest and newest
 * first. getView binds the file name into tvName. The files are real temporary files with a set
 * size and time, because the adapter reads these from each File.
 */
package cn.galroren.wesign.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.galroren.wesign.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalFileAdapterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes size zero bytes, so the file length is exactly size, then sets the modification time.
     * The result of setLastModified is not checked.
     */
    private File file(String name, int size, long modified) throws Exception {
        File file = tmp.newFile(name);
        Files.write(file.toPath(), new byte[size]);
        file.setLastModified(modified);
        return file;
    }

    /**
     * Builds a string of the first letters of the file names in adapter order, so an order reads
     * like "abcd".
     */
    private static String names(LocalFileAdapter adapter) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.append(((LocalFileAdapter.FileItemData) adapter.getItem(i)).getFile().getName().charAt(0));
        }
        return names.toString();
    }

    @Test
    public void sortsByNameSizeAndDate() throws Exception {
        // A fixed base time keeps the dates exactly 1000 ms apart.
        long now = 1_700_000_000_000L;
        List<LocalFileAdapter.FileItemData> files = new ArrayList<>();
        files.add(new LocalFileAdapter.FileItemData(R.drawable.icon_pdf, 7, file("c.pdf", 200, now - 1000)));
        files.add(new LocalFileAdapter.FileItemData(R.drawable.icon_pdf, 7, file("b.pdf", 100, now)));
        files.add(new LocalFileAdapter.FileItemData(R.drawable.icon_pdf, 8, file("d.pdf", 200, now - 1000)));
        files.add(new LocalFileAdapter.FileItemData(R.drawable.icon_pdf, 8, file("a.pdf", 300, now - 2000)));
        Context context = RuntimeEnvironment.getApplication();
        LocalFileAdapter adapter = new LocalFileAdapter(context, files);
        // The files were added as c, b, d, a, yet the first listing is by name.
        assertEquals("abcd", names(adapter));
        View row = adapter.getView(0, null, new FrameLayout(context));
        assertEquals("a.pdf", ((TextView) row.findViewById(R.id.tvName)).getText().toString());

        // Largest and newest first; c and d are equal in both and keep their order.
        adapter.setSort(LocalFileAdapter.SortType.SORT_BY_SIZE);
        // The sizes are a 300, c 200, d 200 and b 100, which gives "acdb". c stays ahead of d
        // because it was ahead in the order before.
        assertEquals("acdb", names(adapter));
        adapter.setSort(LocalFileAdapter.SortType.SORT_BY_MODIFY);
        // The times are b now, c and d now minus 1000, and a now minus 2000, which gives "bcda". c
        // and d keep their order from "acdb".
        assertEquals("bcda", names(adapter));
        adapter.setSort(LocalFileAdapter.SortType.SORT_BY_NAME);
        assertEquals("abcd", names(adapter));
    }
}
