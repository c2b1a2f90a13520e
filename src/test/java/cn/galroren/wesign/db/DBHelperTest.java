/*
 * Exercises the seal, envelope, user, file and form managers and TrashDBHelper against
 * Robolectric's application context. Each test stores rows, reads them back, updates and deletes
 * them. The lookups answer null, or -1 for the state query, when nothing matches. Each test uses
 * its own names, phones and ids.
 */
package cn.galroren.wesign.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;


import cn.galroren.wesign.bean.EnvelopeBean;
import cn.galroren.wesign.bean.PdfBean;
import cn.galroren.wesign.bean.SealBean;
import cn.galroren.wesign.bean.UserBean;
import cn.galroren.restful.bean.response.EnvelopeFormsEntity;
import cn.galroren.wesign.db.manager.EnvelopeDbManager;
import cn.galroren.wesign.db.manager.FormDbManager;
import cn.galroren.wesign.db.manager.PdfDbManager;
import cn.galroren.wesign.db.manager.SealDBManager;
import cn.galroren.wesign.db.manager.UserDbManager;
import cn.galroren.wesign.util.MD5Util;

import com.google.gson.Gson;
import com.ralmelin.pdflibrary.bean.FormBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void sealIsStoredFoundRenamedAndDeleted() {
		SealDBManager seals = new SealDBManager(context);
		seals.insert(new SealBean("round", "alice", "/seals/round.png", "1"));

		SealBean found = seals.querySealByName("round");
		assertEquals("alice", found.getSealOwner());
		assertEquals("/seals/round.png", found.getSealPath());
		assertEquals(1, seals.querySealByOwner("alice").size());

		// After a rename, the old name no longer finds the seal.
		seals.updataSealName("round", "square");
		assertNull(seals.querySealByName("round"));
		seals.deleteSeal("square");
		// An owner with no seals gets null, not an empty list.
		assertNull(seals.querySealByOwner("alice"));
	}

	@Test
	public void envelopeIsStoredUpdatedAndReplaced() {
		EnvelopeDbManager envelopes = new EnvelopeDbManager(context);
		// The assertions below show the order status, file size, form size. The second insert with
		// the same id replaces the row, so the status is 6 and not the 5 set in between.
		envelopes.insert("env-1", 2, 3, 4);
		envelopes.updateEnvelopeStatus("env-1", 5);
		envelopes.insert("env-1", 6, 3, 8);

		EnvelopeBean bean = envelopes.queryEnvelopeBean("env-1");
		assertEquals(3, bean.getEnvelopeFileSize());
		assertEquals(8, bean.getEnvelopeFormSize());
		assertEquals(6, envelopes.queryEnvelopeStatus("env-1"));
		assertNull(envelopes.queryEnvelopeBean("env-2"));
	}

	@Test
	public void userIsReadBackAsStoredByPhoneAndByEmail() {
		UserBean stored = new UserBean();
		stored.setUserPhone("13800000001");
		stored.setUserEmail("bob@example.com");
		stored.setUserName("Bob");
		stored.setUserId("42");
		stored.setUserToken("token-1");
		stored.setUserClientId("client-1");
		stored.setUserDeviceKey("device-key");
		stored.setUserDefaultSealPath("/seals/bob.png");
		stored.setUserState(UserBean.LoginState.LOGINED);
		stored.setUserDeviceLock(1);
		// The password is stored as an MD5 of the plain text.
		stored.setUserPassWord(MD5Util.makeMD5("secret1"));
		stored.setUserDir("13800000001");
		// setUserDir hashes its argument: the getter returns the MD5 of the phone that was passed
		// in.
		assertEquals(MD5Util.makeMD5("13800000001"), stored.getUserDir());

		UserDbManager users = new UserDbManager(context);
		users.insert(stored);

		// Both lookups must return every field as it was stored, which assertSameUser checks.
		assertSameUser(stored, users.queryUserByPhone("13800000001"));
		assertSameUser(stored, users.queryUserByEmail("bob@example.com"));
		assertNull(users.queryUserByPhone("13800000002"));
		assertEquals(MD5Util.makeMD5("13800000001"), users.queryUserDirByAccount("13800000001"));
	}

	@Test
	public void userColumnsAreUpdatedByPhone() {
		UserDbManager users = new UserDbManager(context);
		users.insert("13800000003", "carol@example.com", "Carol", "7", "client-7", "token-7",
				"key-7", "sign-7", "hash", UserBean.LoginState.LOGINED, null, "dir", null, 0);

		users.updataUserName("13800000003", "Caroline");
		users.updataUserState("13800000003", UserBean.LoginState.UNLOGINED);
		users.updataUserDeviceLock("13800000003", 1);
		users.updateUserDefaultSealPath("13800000003", "/seals/c.png");

		UserBean found = users.queryUserByPhone("13800000003");
		assertEquals("Caroline", found.getUserName());
		assertEquals(1, found.getUserDeviceLock());
		assertEquals(UserBean.LoginState.UNLOGINED, users.queryUserStateByAccount("13800000003"));
		assertEquals("/seals/c.png", users.queryDefaultSealPath("13800000003"));
		assertEquals("7", users.queryUserIdByPhone("13800000003"));
		// Looked up by the email, the state comes back -1, so this query goes by phone only.
		assertEquals(-1, users.queryUserStateByAccount("carol@example.com"));
	}

	@Test
	public void fileRowIsStoredFoundUpdatedAndDeleted() {
		PdfDbManager files = new PdfDbManager(context);
		// insert returns a positive row id. A second row with the same name and path is refused
		// with -1.
		assertTrue(files.insert(new PdfBean("a.pdf", "dave", "1KB", "/u/a.pdf", 0, "t1", "t1")) > 0);
		assertEquals(-1, files.insert(new PdfBean("a.pdf", "erin", "2KB", "/u/a.pdf", 0, "t2", "t2")));
		files.insert("b.pdf", "/u/b.pdf", "3KB", "dave", "t3", "t3", 0);

		PdfBean signed = new PdfBean("a.pdf", "dave", "1KB", "/s/a.pdf", 1, "t1", "t4");
		// The row is matched by the name "a.pdf", and its path, state and change time are
		// overwritten.
		files.updataFile(signed);
		PdfBean found = files.queryFileByName("a.pdf");
		assertEquals("/s/a.pdf", found.getFilePath());
		assertEquals(1, found.getFileState());
		assertEquals("t4", found.getChangeTime());
		assertEquals(2, files.queryFile("dave").size());

		files.deleteFile("a.pdf");
		// Deleting by bean needs only the name; the other fields are null.
		files.deleteFile(new PdfBean("b.pdf", null, null, null, 0, null, null));
		assertNull(files.queryFileByName("a.pdf"));
		// An owner with no files gets null, not an empty list.
		assertNull(files.queryFile("dave"));
	}

	@Test
	public void trashKeepsFileAndSealPlacesPerAccount() {
		// Each account has its own trash, keyed by the MD5 of the account name.
		TrashDBHelper trash = new TrashDBHelper(context, MD5Util.makeMD5("frank"));
		TrashDBHelper.FileInfo info = new TrashDBHelper.FileInfo();
		info.setName("env-9");
		info.setZoom(1.5f);
		info.setI(3);
		info.setRight(200);
		trash.setFileInfo(info);
		info.setI(4);
		// Storing the same name again replaces the earlier entry, so the index reads back as 4.
		trash.setFileInfo(info);
		assertEquals(4, trash.getFileInfo("env-9").getI());
		// A delta of 0 demands the exact float back.
		assertEquals(1.5f, trash.getFileInfo("env-9").getZoom(), 0f);

		TrashDBHelper.SealInfo seal = new TrashDBHelper.SealInfo();
		seal.setName("round");
		seal.setBmp(Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888));
		seal.getBmp().eraseColor(Color.RED);
		seal.setBottom(80);
		trash.setSealInfo(seal);
		TrashDBHelper.SealInfo foundSeal = trash.getSealInfo("round");
		assertEquals(80, foundSeal.getBottom());
		assertNotNull(foundSeal.getBmp());
		// Reading the width 4 back shows that the bitmap itself is stored and restored.
		assertEquals(4, foundSeal.getBmp().getWidth());

		trash.deleteFileInfo("env-9");
		trash.deleteSealInfo("round");
		assertNull(trash.getFileInfo("env-9"));
		assertNull(trash.getSealInfo("round"));
	}

	@Test
	public void trashStillKeepsPlacesAfterItWasCleaned() {
		TrashDBHelper trash = new TrashDBHelper(context, MD5Util.makeMD5("grace"));
		// The trash can still store entries after cleanAll.
		trash.cleanAll();
		TrashDBHelper.FileInfo info = new TrashDBHelper.FileInfo();
		info.setName("env-10");
		trash.setFileInfo(info);
		assertNotNull(trash.getFileInfo("env-10"));
	}

	@Test
	public void formIsStoredFromTheServerAndItsPathKept() {
		FormDbManager forms = new FormDbManager(context);
		// Gson parses the JSON into the entity, so its keys must match the entity's field names.
		EnvelopeFormsEntity.ResultDataEntity data = new Gson().fromJson("{\"writeSignForms\":[{\"fieldId\":41,"
				+ "\"recipientId\":7,\"docId\":\"doc-1\",\"page\":2,\"scale\":1.5,\"required\":true,"
				+ "\"positions\":{\"ulX\":10,\"ulY\":20,\"lrX\":30,\"lrY\":40}}]}",
				EnvelopeFormsEntity.ResultDataEntity.class);
		forms.insert(data);

		FormBean form = forms.queryFormByFormFieldId(41);
		// An entry from writeSignForms is stored with type 0, and required true is stored as 1.
		assertEquals(0, form.getformType());
		assertEquals(2, form.getformPage());
		assertEquals(1, form.getformRequired());
		assertEquals(30.0, form.getformLrX(), 0);
		form.setformPath("/signs/41.png");
		// The path and the page are written by separate updates, and both persist.
		forms.updataFormPath(form);
		form.setformPage(3);
		forms.updataForm(form);

		FormBean found = forms.queryFormByFormDocId("doc-1").get(0);
		assertEquals("/signs/41.png", found.getformPath());
		assertEquals(3, found.getformPage());
		assertEquals(1, forms.queryFormByFormRecipientId("7").size());
		forms.deleteForm(41);
		assertNull(forms.queryFormByFormFieldId(41));
	}

	/**
	 * Compares the twelve fields that userIsReadBackAsStoredByPhoneAndByEmail sets.
	 */
	private static void assertSameUser(UserBean expected, UserBean actual) {
		assertEquals(expected.getUserPhone(), actual.getUserPhone());
		assertEquals(expected.getUserEmail(), actual.getUserEmail());
		assertEquals(expected.getUserName(), actual.getUserName());
		assertEquals(expected.getUserId(), actual.getUserId());
		assertEquals(expected.getUserToken(), actual.getUserToken());
		assertEquals(expected.getUserClientId(), actual.getUserClientId());
		assertEquals(expected.getUserDeviceKey(), actual.getUserDeviceKey());
		assertEquals(expected.getUserDefaultSealPath(), actual.getUserDefaultSealPath());
		assertEquals(expected.getUserState(), actual.getUserState());
		assertEquals(expected.getUserDeviceLock(), actual.getUserDeviceLock());
		assertEquals(expected.getUserPassWord(), actual.getUserPassWord());
		assertEquals(expected.getUserDir(), actual.getUserDir());
	}
}
