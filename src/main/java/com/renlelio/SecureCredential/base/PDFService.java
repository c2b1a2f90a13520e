/*
 * Returns the decrypted token for a PDF, keyed by the Base64 SHA-256 hash of the file's bytes.
 * getPdfPass drives the work: it hashes the file and makes sure the pdfToken table exists in the
 * private database "token". Unless verify is set, it reuses a cached token that has not yet passed
 * its validity minutes. Otherwise getPdfToken fetches a token over the network, and the result
 * replaces the cache row. The token is then Base64-decoded and decrypted by the core library with
 * the PIN and container. mResult is shared by all the methods as a failure code, and
 * BaseService.checkAppId must already be set.
 */
package com.renlelio.SecureCredential.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renlelio.SecureCredential.CoreComponent.Base64;
import com.renlelio.SecureCredential.CoreComponent.CryptographicFactory;
import com.renlelio.SecureCredential.CoreComponent.CryptographicLib;
import com.renlelio.SecureCredential.model.GetPdfTokenModel;
import com.renlelio.SecureCredential.net.NetDelegate;
import com.renlelio.SecureCredential.util.GetLog;
import com.renlelio.SecureCredential.util.ResultUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @ClassName:PDFService
 */
public class PDFService {

	/**
	 * Used to open the token database and to look up the device id and the stored certificate.
	 */
	private Context mContext;
	// CORE对象--必须被初始化
	private CryptographicLib mCore;

	/**
	 * 令牌数据库名称
	 */
	private String pdfTokenDataBase = "token";
	/**
	 * AgentSettingsUtil对象
	 */
	static AgentSettingsUtil settingsUtil;
	/**
	 * Source of the encrypted device id, which is needed both for the network request and for the
	 * certificate lookup.
	 */
	BaseService baseService;
	private String algorithm_SHA_256 = "SHA-256";

	
	private String TAG = "PDFService";
	
	/** 接口调用结果 */
	private int mResult;

	/**
	 * 说明：构造函数，需要Activity的context
	 * 
	 * @param cx
	 */
	public PDFService(Context cx) {
		this.mContext = cx;
		// The core library instance does both the certificate test and the token decryption.
		this.mCore = CryptographicFactory.getCryLib();

		baseService = new BaseService(mContext);
	}

	/**
	 * 获取PDF令牌
	 * 
	 * @param verify
	 *            为true时不使用本地缓存的令牌
	 * @param pin
	 * @param pdfPath
	 * @param appId
	 *            证书id
	 * @param containerId
	 *            容器id
	 * @return 解密后的令牌，失败返回null
	 */
	public String getPdfPass(boolean verify, String pin, String pdfPath,
							 String appId, String containerId) {
		// 判断是否调用初始化方法
		String decryptTokenStr = null;
		// Without initialisation the method only logs and falls through to return null; mResult is
		// left unchanged.
		if (BaseService.checkAppId == null || BaseService.checkAppId.equals("")) {
			GetLog.ShowLog(TAG, "must init befor",
					"E");
		} else {
			// The same pattern writes savetime on insert and parses it on reuse, so changing it
			// breaks the expiry check for rows that are already stored.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
			Date curDate = new Date(System.currentTimeMillis());
			String checkTableSql = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name='pdfToken'";
			// The hash of the file content is the cache key, so a renamed file with the same bytes
			// reuses the same token. An unreadable file gives null and aborts the call.
			String fileHash = getFileHash(pdfPath, algorithm_SHA_256);
			if (fileHash == null) {
				GetLog.ShowLog(TAG,
						"getFileHash error in getPdfPass method", "D");
				return null;
			}
			// The table is created on first use; checkTable returns 0 when the sqlite_master count
			// finds no table of that name.
			if (checkTable(checkTableSql) == 0) {
				String creatTableSql = "create table pdfToken(_id integer primary key autoincrement, fileHash text, token text,validity text,savetime text)";
				ExecuteSQL(creatTableSql);
			}
			String netPdfToken = null;
			// 检查本地缓存令牌的有效时长
			if (!verify) {
				// ExecuteQuerySQL returns null rather than an empty list when nothing matches, so
				// get(0) runs only when at least one row exists. Delete-before-insert keeps a
				// single row per hash.
				String selectSql = "select token,validity,savetime from pdfToken where fileHash='"
						+ fileHash + "'";
				List<String[]> selectRs = ExecuteQuerySQL(selectSql);
				if (selectRs != null) {
					netPdfToken = selectRs.get(0)[0];
					String validity = selectRs.get(0)[1];
					String saveTime = selectRs.get(0)[2];
					// 判断令牌是否失效
					if (netPdfToken == null || netPdfToken.equals("")) {
						netPdfToken = null;
					} else {
						try {
							// A token expires at savetime plus validity minutes. For example, a
							// token saved at 10:00 with validity "30" is valid until 10:30, and
							// after that before(curDate) is true and a new token is fetched. A
							// validity or savetime that cannot be parsed also counts as expired.
							int min = Integer.valueOf(validity);
							Date saveDate = sdf.parse(saveTime);
							Calendar cal = Calendar.getInstance();
							cal.setTime(saveDate);
							cal.add(Calendar.MINUTE, min);
							Date validityDate = cal.getTime();
							if (validityDate.before(curDate)) {
								netPdfToken = null;
							}
						} catch (ParseException | NumberFormatException e) {
							netPdfToken = null;
							GetLog.ShowLog(TAG,
									"validity time error:" + e.getMessage(),
									"D");
						}
					}
				}
			}
			// A missing device id aborts the call even when a valid cached token exists.
			String ciperDeviceId = baseService.getCiperDeviceId(mContext);
			if (ciperDeviceId == null) {
				GetLog.ShowLog(TAG, "ciperDeviceId is null", "E");
				return null;
			}
			if (netPdfToken == null) {
				// getPdfToken returns the model on both success and failure, so failure is
				// detected only by a null token; the code itself is left in mResult.
				GetPdfTokenModel model = getPdfToken(fileHash, ciperDeviceId,
						appId, containerId);
				netPdfToken = model.getPdfToken();
				String validity = model.getValidity();
				if (netPdfToken == null) {
					GetLog.ShowLog(TAG,
							"getPdfNetToken error in getPdfPass method", "D");
					return null;
				}
				// The old row is deleted before the new one is inserted, so at most one row exists
				// per hash. savetime records the current minute. A null validity is written as the
				// text "null", which later fails Integer.valueOf and is treated as expired.
				String delSql = "delete from pdfToken where fileHash='"
						+ fileHash + "'";
				ExecuteSQL(delSql);
				// 服务器返回的值需转义单引号后再拼入SQL
				String insterSql = "insert into pdfToken (fileHash, token,validity,savetime) values('"
						+ fileHash
						+ "','"
						+ netPdfToken.replace("'", "''")
						+ "','"
						+ (validity == null ? null : validity.replace("'", "''"))
						+ "','"
						+ sdf.format(curDate) + "')";
				ExecuteSQL(insterSql);
			}
			// The certificate is stored under a tag built from appId, device id and containerId.
			// An empty certificate skips decryption entirely and returns null without setting
			// mResult.
			String cert = AgentSettingsUtil.getmCert(mContext,
					BaseService.getEncryptCertTag(appId, ciperDeviceId,
							containerId));
			// The algorithm code defaults to 103 and drops to 101 when EncryptByServerCert yields
			// null for the decoded certificate.
			int algorithm = 103;
			if (!cert.equals("")) {
				if (mCore.EncryptByServerCert(Base64.decode(
						cert.getBytes(), 0)) == null) {
					algorithm = 101;
				}
				byte[] netPdfTokenByte = Base64.decode(netPdfToken.getBytes(),
						0);

				// 解密交易令牌
				byte[] decryptTokenByte = mCore.DecryptData(algorithm, pin,
						netPdfTokenByte, containerId);
				// A null or empty decryption result, for example after a wrong PIN, sets mResult
				// to -1.
				if (decryptTokenByte == null || decryptTokenByte.length == 0) {
					GetLog.ShowLog(TAG, "get decryptTokenByte error",
							"D");
					mResult = -1;
					return null;
				}
				// The bytes are turned into text using the platform default charset.
				decryptTokenStr = new String(decryptTokenByte);
				GetLog.ShowLog(TAG,
						"decryptTokenStr obtained", "D");
			}
		}
		return decryptTokenStr;
	}

	/**
	 * 获取关联的PDF令牌
	 * 
	 * @param fileHash
	 * @param ciperDeviceId
	 * @param appId
	 * @param containerId
	 * @return
	 */
	private GetPdfTokenModel getPdfToken(String fileHash, String ciperDeviceId,
			String appId, String containerId) {
		// A new network delegate is built on each call, using the platform address and timeout
		// held statically by BaseService.
		NetDelegate mNet = new NetDelegate(mContext, mCore, "",
				BaseService.mPlatformIp, BaseService.mPlatformTimeout);
		// The session id length follows the length of appId.
		String sessionId = SIDUnique.getSIDUnique(appId.length());
		GetPdfTokenModel model = mNet.getPdfToken(sessionId,
				BaseService.mTestAppFlag, appId, ciperDeviceId, fileHash, containerId);
		int netResult = model.getNetResult();
		GetLog.ShowLog(TAG, "GetPdfDecryptTokenRequest AgentNet.Request = "
				+ netResult, "V");
		// Checks are applied in order: HTTP 200, then the head result, then the business code.
		// Business code 4 is forced to -1, and other codes go through businessCheck. A non-200
		// status is mapped by NetResultCheck instead.
		if (netResult == 200) {
			mResult = ResultUtil.resultCheck(model.getHeadResult());
			if (mResult == 0) {
				if (model.getBusinessCode() == 4) {
					mResult = -1;
				} else {
					mResult = ResultUtil.businessCheck(model.getBusinessCode());
					if (mResult == 0) {
						GetLog.ShowLog(TAG, "GetPdfDecryptToken result="
								+ model.getPdfToken(), "D");
						return model;
					}
				}
			}
		} else {
			mResult = ResultUtil.NetResultCheck(netResult);
		}
		GetLog.ShowLog(TAG, "get pdfToken result:" + mResult,
				"D");

		return model;
	}

	/**
	 * 说明：获取文件的hash
	 * 
	 * @param filePath
	 * @param algorithm
	 *            SHA-256
	 * @return
	 */
	private String getFileHash(String filePath, String algorithm) {

		FileInputStream fs = null;
		DigestInputStream dis = null;
		// The 1 MiB buffer only sets the read chunk size; the digest is updated by the stream as
		// bytes pass through it.
		int bufferSize = 1 * 1024 * 1024;
		try {
			fs = new FileInputStream(filePath);
			MessageDigest md5 = MessageDigest.getInstance(algorithm);
			dis = new DigestInputStream(fs, md5);

			byte[] buffer = new byte[bufferSize];
			// read returns -1 at end of file, which ends the loop after every byte has been
			// digested.
			while (dis.read(buffer) > 0)
				; // just read it

			byte[] digest = dis.getMessageDigest().digest();
			String fileHash = Base64.encodeToString(digest, 0);

			return fileHash;
		} catch (IOException e) {
			GetLog.ShowLog(TAG, "getFileHash error=" + e.getMessage(), "E");
			mResult = -1;
			return null;
		} catch (NoSuchAlgorithmException ex) {
			GetLog.ShowLog(TAG, "getFileHash error=" + ex.getMessage(), "E");
			mResult = -1;
			return null;
		} finally {
			// Closing the DigestInputStream also closes the wrapped FileInputStream. If close
			// throws, the return in finally replaces an already computed hash with null.
			try {
				if (dis != null)
					dis.close();
				if (fs != null)
					fs.close();
			} catch (IOException e) {
				GetLog.ShowLog(TAG, "getFileHash error=" + e.getMessage(), "E");
				mResult = -1;
				return null;
			}
		}
	}

	/**
	 * 说明：没有返回结果sql语句
	 * 
	 * @param sql
	 */
	public void ExecuteSQL(String sql) {
		// The database is opened and closed on every call. Exceptions from execSQL are not caught
		// here and reach the caller.
		SQLiteDatabase sld = mContext.openOrCreateDatabase(
				pdfTokenDataBase,
				Context.MODE_PRIVATE, null);
		if (sld != null) {
			sld.execSQL(sql);
			sld.close();
		} else {
			mResult = -28;
		}
	}

	/**
	 * 说明：查询有结果集的sql语句
	 * 
	 * @param sql
	 * @return
	 */
	public List<String[]> ExecuteQuerySQL(String sql) {
		// Returns null when no row matches or when the database cannot be opened. Each row is read
		// by column name as token, validity and savetime, so the query must select those three
		// columns.
		List<String[]> dataList = null;
		SQLiteDatabase sld = mContext.openOrCreateDatabase(
				pdfTokenDataBase,
				Context.MODE_PRIVATE, null);
		if (sld != null) {
			Cursor cursor = sld.rawQuery(sql, null);
			String[] data = null;
			if (null != cursor && cursor.moveToFirst()) {
				dataList = new ArrayList<String[]>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					data = new String[3];
					int tokenIndex = cursor.getColumnIndex("token");
					int validityIndex = cursor.getColumnIndex("validity");
					int savetimeIndex = cursor.getColumnIndex("savetime");

					data[0] = cursor.getString(tokenIndex);
					data[1] = cursor.getString(validityIndex);
					data[2] = cursor.getString(savetimeIndex);
					dataList.add(data);
					cursor.moveToNext();
				}
			}
			if (cursor != null)
				cursor.close();
			sld.close();
		} else {
			mResult = -28;
		}
		return dataList;
	}

	/**
	 * 说明：查询有结果集的sql语句 检测表是否存在
	 * 
	 * @param sql
	 * @return
	 */
	public int checkTable(String sql) {
		SQLiteDatabase sld = mContext.openOrCreateDatabase(
				pdfTokenDataBase,
				Context.MODE_PRIVATE, null);
		// Reads the first column of the first row as an int; 0 is returned when there is no row or
		// no database.
		int count = 0;
		if (sld != null) {
			Cursor cursor = sld.rawQuery(sql, null);
			if (null != cursor && cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
			if (cursor != null)
				cursor.close();
			sld.close();
		} else {
			mResult = -28;
		}
		return count;
	}

}
