package com.renlelio.SecureCredential.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The risk log is shared by the log-upload thread and the jobs: a cursor it handed out is still
 * read after another caller's closeDB.
 */
@RunWith(RobolectricTestRunner.class)
public class SpiteLogHelperTest {

	@Test
	public void cursorsStillReadAfterAnotherCallersClose() {
		SpiteLogHelper log = new SpiteLogHelper(RuntimeEnvironment.getApplication());
		log.insertRecord("8", "2026-01-01 00:00:00", "app", "cipher", "device1");
		log.insertRecord("8", "2026-01-02 00:00:00", "app", "cipher", "device2");
		Cursor all = log.execSQL("select * from log_records");
		Cursor risk = log.query("8");
		log.closeDB();

		assertEquals(2, all.getCount());
		assertEquals(2, risk.getCount());
		assertTrue(risk.moveToLast());
		assertEquals("device2", risk.getString(risk.getColumnIndex("serialnumber")));
		all.close();
		risk.close();
	}
}
