/*
 * Wraps a keyed SQLite3 database whose key is a random string created on first use. That key is
 * stored encrypted under the device's encryption certificate and decrypted again with the PIN on
 * later calls. The constructor initialises the core component with the app id, which is the fixed
 * "1111" in test mode, and with device identifiers; its return code is dropped. InitDataBase must
 * succeed before ExecuteSQL or ExecuteQuerySQL, which otherwise set -28. mResult is only ever set
 * to failure codes and never reset, so getLastErrorCode reports the most recent failure rather
 * than the outcome of the last call.
 */
package com.renlelio.SecureCredential.base;

import SQLite3.Database;
import SQLite3.TableResult;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.renlelio.SecureCredential.CoreComponent.Base64;
import com.renlelio.SecureCredential.CoreComponent.CryptographicFactory;
import com.renlelio.SecureCredential.CoreComponent.CryptographicLib;
import com.renlelio.SecureCredential.util.GetLog;
import com.renlelio.SecureCredential.util.ResultUtil;
import com.renlelio.SecureCredential.util.SystemInfoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SqliteService {

	private Context mContext;
	private String TAG = "SqliteService";
	/** 接口调用结果 */
	private int mResult;
	/**
	 * The log tag used by the database methods, while TAG is used by initSoComponent.
	 */
	private String Base_Tag = "Base_OAOperate.java";
	/**
	 * AgentSettingsUtil对象
	 */
	static AgentSettingsUtil settingsUtil;
	/**
	 * Stays "1111" in test mode; otherwise the constructor replaces it with the caller's appId.
	 */
	private String checkAppId = "1111";
	// CORE对象--必须被初始化
	private CryptographicLib mCore;
	// Sqlite数据库文件
	private File dbFile;
	// 数据库操作类
	private Database database;
	/**
	 * Supplies the encrypted device id that is needed to find the certificate.
	 */
	private BaseService baseService;
	// 硬件信息
	private SystemInfoUtil mSysInfo;
	

	/**
	 * 说明：构造函数，需要Activity的context
	 * 
	 * @param cx
	 * @param testFlag
	 *            boolean 是否进行内测
	 * @param appId
	 *            String 应用ID
	 */
	public SqliteService(Context cx, boolean testFlag, String appId) {
		this.mContext = cx;
		
		// Provides the IMEI and IMSI that initSoComponent passes to the core.
		this.mSysInfo = new SystemInfoUtil(mContext);

		this.baseService = new BaseService(mContext);
		this.mCore = CryptographicFactory.getCryLib();
		if (!testFlag) {
			this.checkAppId = appId;
		}
		// 初始化CORE组件
		initSoComponent(checkAppId);
	}

	public static void getAnyId() {
	}

	/**
	 * 说明：初始化CORE组件函数
	 * 
	 * @param appID
	 * 
	 * @return 安全组件调用错误码 ，成功则0
	 */
	public int initSoComponent(String appID) {
		int rs = -1;
		int init_rs = -1;
		// The app's files directory and the APK source path are both handed to the core
		// initialiser.
		String app_path = mContext.getFilesDir().getPath();
		String apk_path;
		try {
			PackageManager pack = mContext.getPackageManager();
			String pname = mContext.getPackageName();

			ApplicationInfo apinfo = pack.getApplicationInfo(pname, 0);
			apk_path = apinfo.sourceDir;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			GetLog.ShowLog(TAG, "get apk path error:" + e.getMessage(),
					"E");
			return -1;
		}
		// An empty APK path returns -22 without calling the core.
		if (apk_path == null || apk_path.equals("")) {
			GetLog.ShowLog(TAG, "the apk_path is null", "E");
			rs = -22;
		} else {
			String imei = mSysInfo.getIMEI();
			String imsi = mSysInfo.getIMSI();
			// The device string is the IMEI, with the IMSI appended when it is present.
			String rn = imei;
			if (imsi != null) {
				rn += imsi;
			}
			init_rs = mCore.InitSoComponent(appID, app_path, rn, apk_path);
			// The raw core code is mapped by CoreComponentResultCheck, with 0 meaning success.
			rs = ResultUtil.CoreComponentResultCheck(init_rs);
		}
		return rs;
	}

	/**
	 * 说明：初始化数据库
	 * 
	 * @param databaseName
	 *            数据库名，一般为.db
	 * @param pin
	 *            PIN码
	 * @param appId
	 *            证书id
	 * @param containerId
	 *            容器id
	 * @return 安全组件调用错误码，成功则0
	 */
	public int InitDataBase(String databaseName, String pin, String appId,
			String containerId) {
		// The file lives in the app's database directory, which is created first if it is missing.
		this.dbFile = mContext.getDatabasePath(databaseName);
		if (!this.dbFile.getParentFile().exists()) {
			this.dbFile.getParentFile().mkdirs();
		}
		// Once opened and keyed, the database is kept for the instance: later calls return 0 without
		// reopening it, whatever name is passed. A failed call leaves it unset, so the next one
		// tries again.
		if (database == null) {
			try {
				Database db = new Database();
				// 6：读写并在不存在时创建
				db.open(dbFile.getPath(), 6);
				// An empty stored value marks first use; otherwise it holds the Base64 key
				// encrypted under the certificate.
				String key = AgentSettingsUtil.getSQLiteRND(mContext,
						databaseName);
				String ciperDeviceId = baseService.getCiperDeviceId(mContext);
				// Codes: -38 means no device id, -10 means no certificate, and -14 means key
				// decryption failed or SQLite threw. On these early returns the opened db is not
				// kept.
				if (ciperDeviceId == null)
					return -38;
				String cert = AgentSettingsUtil.getmCert(mContext,
						BaseService.getEncryptCertTag(appId, ciperDeviceId,
								containerId));
				int algorithm = 103;
				if (cert.equals("")) {
					return -10;
				}
				// Uses 103 by default and falls back to 101 when certificate item 7 cannot be
				// read.
				byte[] pub = mCore.GetCertItem(Base64.decode(cert.getBytes(), 0), 7);
				if (pub == null) {
					algorithm = 101;
				}
				// First use: a random key is encrypted with the certificate's public key and saved
				// as Base64, while the plain key is used to key the database.
				if (key.trim().equals("")) {
					// 随机一个RND作为加密数据库的密钥
					key = SIDUnique.getSIDUnique(appId.length());
					GetLog.ShowLog(Base_Tag, "DataBase key generated", "D");
					byte[] encrptRND = mCore.ExtPubKeyEncrypt(algorithm,
							Base64.decode(cert.getBytes(), 0), key.getBytes());
					String encrptRNDStr = Base64
							.encodeToString(encrptRND, 0);
					GetLog.ShowLog(Base_Tag, "DataBase encrypt key is:" + encrptRND, "D");
					AgentSettingsUtil.setSQLiteRND(mContext, databaseName,
							encrptRNDStr);
				} else {
					// Later use: the saved value is Base64-decoded and decrypted with the PIN and
					// container.
					byte[] key_base64 = Base64.decode(key.getBytes(),
							0);
					byte[] encrptRND = mCore.DecryptData(algorithm, pin,
							key_base64, containerId);
					if (encrptRND == null)
						return -14;
					key = new String(encrptRND);
					GetLog.ShowLog(Base_Tag, "DataBase key decrypted", "D");
				}
				// The key must be applied right after open, and the instance field is assigned
				// only once keying succeeds.
				db.key(key);
				database = db;
			} catch (SQLite3.Exception e) {
				GetLog.ShowLog(Base_Tag,
						"init database error:" + e.getMessage(), "E");
				return -14;
			}
		}
		return 0;
	}

	/**
	 * 说明：执行无返回结果sql语句
	 * 
	 * @param sql
	 *            sql语句
	 * @return long 处理的sql语句的行数
	 */
	public Long ExecuteSQL(String sql) {
		// Returns the number of rows changed, or null when there is no database or the statement
		// fails.
		Long rsultCount = null;
		try {
			if (database != null) {
				database.exec(sql, null);
				rsultCount = database.changes();
			} else {
				mResult = -28;
			}
		} catch (SQLite3.Exception e) {
			
			GetLog.ShowLog(Base_Tag, "execute sql error \uff1a"+e.getMessage(), "D");
			mResult = -1;
		}
		return rsultCount;
	}

	/**
	 * 说明：执行查询的sql语句
	 * 
	 * @param sql
	 * @return List 查询结果集
	 */
	public List<String[]> ExecuteQuerySQL(String sql) {
		// Rows come back as string arrays from get_table. An empty result, an error and a missing
		// database all return null, and only getLastErrorCode tells them apart.
		List<String[]> dataList = null;
		if (database != null) {
			try {
				TableResult results = database.get_table(sql);
				for (String[] s : results.rows) {
					if (dataList == null)
						dataList = new ArrayList<String[]>();
					dataList.add(s);
				}
			} catch (SQLite3.Exception e) {
				GetLog.ShowLog(Base_Tag,
						"execute query sql error \uff1a"+e.getMessage(), "D");
				mResult = -1;
				dataList = null;
			}
		} else {
			mResult = -28;
		}
		return dataList;
	}

	/**
	 * 说明：获取执行sql语句的返回错误码
	 * 
	 * @return 安全组件调用错误码，成功则0
	 */
	public int getLastErrorCode() {
		return mResult;
	}

}
