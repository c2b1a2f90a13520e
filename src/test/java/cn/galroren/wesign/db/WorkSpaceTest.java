/*
 * Robolectric tests of WorkSpace's per-account folders (unsigned, signed, draft and envelope
 * cache) and of the PdfDbManager rows kept alongside them. setUp stores an account, opens its
 * workspace under the MD5 of the phone number and writes a small PDF-like file into the cache
 * directory. That file is the source every test copies from. The tests then check moves between
 * folders, how a taken name is handled, the envelope cache, and deletion of the whole workspace.
 */
package cn.galroren.wesign.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.galroren.wesign.base.BaseApplication;
import cn.galroren.wesign.bean.PdfBean;
import cn.galroren.wesign.db.manager.PdfDbManager;
import cn.galroren.wesign.util.FileUtil;
import cn.galroren.wesign.util.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class WorkSpaceTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private WorkSpace workSpace;
	private File incoming;

	@Before
	public void setUp() throws IOException {
		// The rows' owner is later asserted to equal this phone, so the account is stored before
		// the workspace exists or any file is added.
		new ShareConfigure(context).setAccount("13800000009");
		workSpace = new WorkSpace(context);
		// The workspace is keyed by the MD5 of the phone number, not by the raw phone.
		workSpace.initWorkSpace(MD5Util.makeMD5("13800000009"));
		incoming = new File(context.getCacheDir(), "incoming.pdf");
		// These bytes are compared byte for byte with the signed draft at the end of the first
		// test.
		FileUtil.writeFile(incoming, "%PDF-1.4 contract".getBytes(StandardCharsets.US_ASCII));
	}

	@Test
	public void fileMovesFromUnsignedToSignedAndFromDraftToSigned() throws IOException {
		File unsigned = workSpace.addUnSignedFile(incoming.getPath(), "contract.pdf");
		assertEquals(new File(workSpace.getUnsignFilePath(), "contract.pdf"), unsigned);
		PdfDbManager files = new PdfDbManager(context);
		// State 0 marks an unsigned row; after signing, the same row reads 1 and points at the
		// signed copy.
		assertEquals(0, files.queryFileByName("contract.pdf").getFileState());
		assertEquals("13800000009", files.queryFileByName("contract.pdf").getFileOwner());

		// signing: the signed copy replaces the unsigned one, as the local tab does it
		File signed = workSpace.addSignedFile(unsigned.getPath(), "contract.pdf", false);
		// Deleting the source is this test's own step, so the unsigned list is asserted empty only
		// after it.
		FileUtil.deleteFile(unsigned.getPath());
		assertEquals(0, workSpace.getUnSignedFiles().length);
		assertArrayEquals(new File[]{signed}, workSpace.getSignedFiles());
		PdfBean row = files.queryFileByName("contract.pdf");
		assertEquals(1, row.getFileState());
		assertEquals(signed.getPath(), row.getFilePath());

		// saved as draft, then signed under a name the file table hasn't seen
		File draft = workSpace.addTmpFile(incoming.getPath(), "draft.pdf", false);
		assertArrayEquals(new File[]{draft}, workSpace.getTmpFiles());
		// The two-argument overload is used for a name with no row yet; the asserts below show it
		// still creates a row with state 1.
		File signedDraft = workSpace.addSignedFile(draft.getPath(), "draft.pdf");
		FileUtil.deleteFile(draft);
		assertEquals(0, workSpace.getTmpFiles().length);
		// Two files remain in total, the two signed copies, because the draft was deleted.
		assertEquals(2, workSpace.getAllFiles().length);
		assertEquals(signedDraft.getPath(), files.queryFileByName("draft.pdf").getFilePath());
		assertEquals(1, files.queryFileByName("draft.pdf").getFileState());
		assertArrayEquals(FileUtil.path2byte(incoming.getPath()), FileUtil.path2byte(signedDraft.getPath()));
	}

	@Test
	public void takenNameIsKeptUnlessReplaced() throws IOException {
		File first = workSpace.addUnSignedFile(incoming.getPath(), "same.pdf");
		File second = workSpace.addUnSignedFile(incoming.getPath(), "same.pdf");
		assertNotEquals(first, second);
		// A second copy under a taken name is given a suffix in parentheses: eight digits, an
		// underscore and six digits, before ".pdf".
		assertTrue(second.getName().matches("same\\(\\d{8}_\\d{6}\\)\\.pdf"));
		assertEquals(2, workSpace.getUnSignedFiles().length);

		// With the last argument true, a second call for the same name returns the same File and
		// overwrites its content, as the next two lines check.
		File signed = workSpace.addSignedFile(first.getPath(), "same.pdf", true);
		FileUtil.writeFile(incoming, "%PDF-1.4 changed".getBytes(StandardCharsets.US_ASCII));
		assertEquals(signed, workSpace.addSignedFile(incoming.getPath(), "same.pdf", true));
		assertEquals("%PDF-1.4 changed", new String(FileUtil.path2byte(signed.getPath()), StandardCharsets.US_ASCII));
		// A source path that does not exist gives null rather than an empty file.
		assertNull(workSpace.addUnSignedFile(new File(context.getCacheDir(), "missing.pdf").getPath(), "x.pdf"));
	}

	@Test
	public void envelopeCacheIsListedAndDeleted() {
		assertNotNull(BaseApplication.getContext());
		// The envelope cache lives under the external cache dir, then the MD5 of the user id, then
		// the envelope id, with documents in its file folder.
		String envelopeDir = context.getExternalCacheDir() + "/" + MD5Util.makeMD5("42") + "/env-1";
		assertTrue(FileUtil.isFolderExists(envelopeDir + "/file/"));
		FileUtil.copyFile(incoming, new File(envelopeDir + "/file/doc.pdf"));
		FileUtil.copyFile(incoming, new File(envelopeDir + "/file/form.png"));

		File[] cached = workSpace.getCacheFiles("42", "env-1");
		// Only doc.pdf is listed; form.png in the same folder is left out.
		assertEquals(1, cached.length);
		assertEquals("doc.pdf", cached[0].getName());
		// The delete removes the whole envelope folder, not just its file subfolder.
		assertTrue(workSpace.isDeleteCacheByEnvelope("42", "env-1"));
		assertFalse(new File(envelopeDir).exists());
	}

	@Test
	public void deletedWorkSpaceLeavesNoFiles() {
		workSpace.addUnSignedFile(incoming.getPath(), "gone.pdf");
		workSpace.deleteWorkSpace();
		assertFalse(new File(workSpace.getUnsignFilePath()).exists());
	}
}
