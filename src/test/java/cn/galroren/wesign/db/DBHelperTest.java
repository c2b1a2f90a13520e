package cn.galroren.wesign.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;


import cn.galroren.wesign.bean.EnvelopeBean;
import cn.galroren.wesign.bean.SealBean;
import cn.galroren.wesign.db.manager.EnvelopeDbManager;
import cn.galroren.wesign.db.manager.SealDBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void createsItsTables() {
		SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
		Cursor cursor = db.rawQuery("select name from sqlite_master where type = 'table'"
				+ " and name in ('file', 'user', 'seal', 'form', 'envelope')", null);
		assertEquals(5, cursor.getCount());
		cursor.close();
	}

	@Test
	public void sealIsStoredFoundRenamedAndDeleted() {
		SealDBManager seals = new SealDBManager(context);
		seals.insert(new SealBean("round", "alice", "/seals/round.png", "1"));

		SealBean found = seals.querySealByName("round");
		assertEquals("alice", found.getSealOwner());
		assertEquals("/seals/round.png", found.getSealPath());
		assertEquals(1, seals.querySealByOwner("alice").size());

		seals.updataSealName("round", "square");
		assertNull(seals.querySealByName("round"));
		seals.deleteSeal("square");
		assertNull(seals.querySealByOwner("alice"));
	}

	@Test
	public void envelopeIsStoredUpdatedAndReplaced() {
		EnvelopeDbManager envelopes = new EnvelopeDbManager(context);
		envelopes.insert("env-1", 2, 3, 4);
		envelopes.updateEnvelopeStatus("env-1", 5);
		envelopes.insert("env-1", 6, 3, 8);

		EnvelopeBean bean = envelopes.queryEnvelopeBean("env-1");
		assertEquals(3, bean.getEnvelopeFileSize());
		assertEquals(8, bean.getEnvelopeFormSize());
		assertEquals(6, envelopes.queryEnvelopeStatus("env-1"));
		assertNull(envelopes.queryEnvelopeBean("env-2"));
	}
}
