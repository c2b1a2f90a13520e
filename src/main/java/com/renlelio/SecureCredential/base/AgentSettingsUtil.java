package com.renlelio.SecureCredential.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The agent's stored settings, in the SharedPreferences file "SOFTSIMPrefsFile" that
 * BaseService.getContainerIdList also reads. A certificate is stored under "cert" + its tag
 * (appId + cipher device id + container id + "sig" or "encrypt"); no other key holds "sig".
 */
public class AgentSettingsUtil {

	static final String PREFS_NAME = BaseService.mPrefsName;
	private static final String CERT = "cert";
	private static final String SERIAL_NUMBER_MD5 = "SerialNumberMD5";
	private static final String CIPER_DEVICE_ID = "CiperDeviceIdSM4";
	private static final String OUT_OF_DATE = "OutOfDateContainers";
	private static final String MAC = "MacAdd";
	private static final String SAFE_KEY = "SafeKeySM4";
	private static final String SQLITE = "SQLiteRND";

	public static String mDefaultMacadd = "02:00:00:00:00:00";

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static String get(Context ctx, String key) {
		return prefs(ctx).getString(key, "");
	}

	private static void set(Context ctx, String key, String value) {
		prefs(ctx).edit().putString(key, value).commit();
	}

	public static void setmCert(Context ctx, String cert, String tag) {
		set(ctx, CERT + tag, cert);
	}

	/** The certificate (Base64) stored under the tag, "" when there is none. */
	public static String getmCert(Context ctx, String tag) {
		return get(ctx, CERT + tag);
	}

	/** Removes the certificate stored under the tag. */
	public static void clearId(Context ctx, String tag) {
		prefs(ctx).edit().remove(CERT + tag).commit();
	}

	/** Removes every stored certificate. */
	public static void deleteAllCerts(Context ctx) {
		SharedPreferences.Editor editor = prefs(ctx).edit();
		for (String key : prefs(ctx).getAll().keySet()) {
			if (key.startsWith(CERT)) {
				editor.remove(key);
			}
		}
		editor.commit();
	}

	/** Removes what links the containers to the platform: the list of expired containers. */
	public static void unSetUsermCertificate(Context ctx) {
		prefs(ctx).edit().remove(OUT_OF_DATE).commit();
	}

	/** Removes every stored value. */
	public static void clearAllData(Context ctx) {
		prefs(ctx).edit().clear().commit();
	}

	public static String getmSerialNumberMD5(Context ctx) {
		return get(ctx, SERIAL_NUMBER_MD5);
	}

	public static void setmSerialNumberMD5(Context ctx, String value) {
		set(ctx, SERIAL_NUMBER_MD5, value);
	}

	public static String getCiperDeviceIdSM4(Context ctx) {
		return get(ctx, CIPER_DEVICE_ID);
	}

	public static void setCiperDeviceIdSM4(Context ctx, String value) {
		set(ctx, CIPER_DEVICE_ID, value);
	}

	public static void setOutOfDateContainers(Context ctx, String containers) {
		set(ctx, OUT_OF_DATE, containers);
	}

	public static String getMacAdd(Context ctx) {
		return prefs(ctx).getString(MAC, mDefaultMacadd);
	}

	public static void setMacAdd(Context ctx, String mac) {
		set(ctx, MAC, mac);
	}

	/** The key of the request being sent (Head/SafeKey). */
	public static void setSigSM4(Context ctx, String key) {
		set(ctx, SAFE_KEY, key);
	}

	/** The wrapped key of the database, "" when there is none. */
	public static String getSQLiteRND(Context ctx, String db) {
		return get(ctx, SQLITE + db);
	}

	public static void setSQLiteRND(Context ctx, String db, String value) {
		set(ctx, SQLITE + db, value);
	}
}
