/*
 * Sets up a container whose encryption certificate is stored under the container's
 * encryption-certificate tag, then opens SqliteService databases with its PIN. The setup stores
 * the IMEI and an encrypted cipher device id, generates an SM2 container and saves a certificate
 * for its key. InitDataBase leaves a wrapped database key, read back through
 * AgentSettingsUtil.getSQLiteRND by database name. A fresh SqliteService reuses that wrapped key
 * and opens it with the PIN; a wrong PIN gives -14, and queries without an open database return
 * null with error -28.
 */
package com.renlelio.SecureCredential.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.renlelio.SecureCredential.CoreComponent.CryptographicFactory;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;
import java.util.List;

/** The app database of a container, its key wrapped with the container's encryption certificate. */
@RunWith(RobolectricTestRunner.class)
public class SqliteServiceTest {

	private static final String APP_ID = "1111";
	private static final String CID = "db-container-1";
	private static final String PIN = "12345678";

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void containerWithEncryptionCertificate() throws Exception {
		// The phone's IMEI and the cipher-device id the platform handed out, stored as policy sync does
		String imei = "860000000000001";
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
		new SqliteService(app, true, APP_ID);
		// The key is the 15-digit IMEI plus "0", 16 bytes in all, with a 16-byte zero iv and codes
		// 201 and 111. The ciphertext of "device-1" is stored as the cipher device id.
		byte[] deviceId = CryptographicFactory.getCryLib().SymEncrypt(201, 111, new byte[16],
				(imei + "0").getBytes(), "device-1".getBytes());
		AgentSettingsUtil.setCiperDeviceIdSM4(app, Base64.encodeToString(deviceId, Base64.NO_WRAP));

		// The container's device id and the certificate tag use the plain id "device-1", which the
		// stored value decrypts to.
		String publicKey = new BaseService(app).generateKeyPair(APP_ID, 103, PIN, "device-1", CID).getPublicKey();
		AgentSettingsUtil.setmCert(app, certificateFor(publicKey),
				BaseService.getEncryptCertTag(APP_ID, "device-1", CID));
	}

	@Test
	public void tableIsCreatedFilledAndQueriedAndTheKeyOpensAgainAfterARestart() {
		SqliteService sqlite = new SqliteService(app, true, APP_ID);
		assertEquals(0, sqlite.InitDataBase("records.db", PIN, APP_ID, CID));
		sqlite.ExecuteSQL("CREATE TABLE records (name TEXT, pages INTEGER)");
		// ExecuteSQL returns the number of rows changed as a Long: 1 per insert and 2 for the
		// update.
		assertEquals(Long.valueOf(1), sqlite.ExecuteSQL("INSERT INTO records VALUES ('contract', 3)"));
		assertEquals(Long.valueOf(1), sqlite.ExecuteSQL("INSERT INTO records VALUES ('invoice', 1)"));
		assertEquals(Long.valueOf(2), sqlite.ExecuteSQL("UPDATE records SET pages = pages + 1"));
		String wrapped = AgentSettingsUtil.getSQLiteRND(app, "records.db");
		// The first InitDataBase leaves a non-empty wrapped key for "records.db".
		assertNotEquals("", wrapped);

		SqliteService restarted = new SqliteService(app, true, APP_ID);
		assertEquals(0, restarted.InitDataBase("records.db", PIN, APP_ID, CID));
		// The restarted instance keeps the stored wrapped key rather than making a new one.
		assertEquals(wrapped, AgentSettingsUtil.getSQLiteRND(app, "records.db"));
		List<String[]> rows = restarted.ExecuteQuerySQL("SELECT name, pages FROM records ORDER BY name");
		assertEquals(2, rows.size());
		// Sorted by name, each page count is one higher than inserted: 3 + 1 = 4 and 1 + 1 = 2.
		assertArrayEquals(new String[] {"contract", "4"}, rows.get(0));
		assertArrayEquals(new String[] {"invoice", "2"}, rows.get(1));
	}

	@Test
	public void wrongPinCannotUnwrapTheKeyAndNothingRunsWithoutADatabase() {
		assertEquals(0, new SqliteService(app, true, APP_ID).InitDataBase("records.db", PIN, APP_ID, CID));

		SqliteService restarted = new SqliteService(app, true, APP_ID);
		// -14 means the wrong PIN could not unwrap the stored key.
		assertEquals(-14, restarted.InitDataBase("records.db", "87654321", APP_ID, CID));
		SqliteService unopened = new SqliteService(app, true, APP_ID);
		assertNull(unopened.ExecuteQuerySQL("SELECT 1"));
		// An instance that never opened a database returns null and records -28.
		assertEquals(-28, unopened.getLastErrorCode());
	}

	@Test
	public void afterAWrongPinNothingRunsUntilTheRightPinOpensTheDatabase() {
		assertEquals(0, new SqliteService(app, true, APP_ID).InitDataBase("records.db", PIN, APP_ID, CID));

		SqliteService sqlite = new SqliteService(app, true, APP_ID);
		assertEquals(-14, sqlite.InitDataBase("records.db", "87654321", APP_ID, CID));
		assertNull(sqlite.ExecuteQuerySQL("SELECT 1"));
		// The same instance recovers once the right PIN opens the database.
		assertEquals(0, sqlite.InitDataBase("records.db", PIN, APP_ID, CID));
		assertEquals(1, sqlite.ExecuteQuerySQL("SELECT 1").size());
	}

	/** The container's encryption certificate, as the platform would issue it (SM3withSM2). */
	private static String certificateFor(String publicKeyBase64) throws Exception {
		// A new SM2 issuer key on every call. Only the certificate's subject key comes from the
		// container.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", new BouncyCastleProvider());
		generator.initialize(new ECGenParameterSpec("sm2p256v1"));
		KeyPair issuer = generator.generateKeyPair();
		Date now = new Date();
		// Serial 1, subject CN=CID, valid for one day from now.
		X509v3CertificateBuilder builder = new X509v3CertificateBuilder(new X500Name("CN=Test platform CA"),
				BigInteger.ONE, now, new Date(now.getTime() + 86400000L), new X500Name("CN=" + CID),
				SubjectPublicKeyInfo.getInstance(Base64.decode(publicKeyBase64, Base64.DEFAULT)));
		byte[] der = builder.build(new JcaContentSignerBuilder("SM3WITHSM2")
				.setProvider(new BouncyCastleProvider()).build(issuer.getPrivate())).getEncoded();
		return Base64.encodeToString(der, Base64.NO_WRAP);
	}
}
