package com.renlelio.SecureCredential.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The risk log: one row per risk event in the table log_records, uploaded by
 * BaseService.postLogsReq and then deleted. The log thread and the jobs share it: each use and
 * each close is taken whole, so no job writes to a database that another thread has just closed,
 * and a cursor is filled before it is handed out, so it is still read after another caller's close.
 */
public class SpiteLogHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "spitelog.db";
	private static final String TABLE = "log_records";
	private SQLiteDatabase db;

	public SpiteLogHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + TABLE + " (id integer primary key autoincrement, risk_type integer,"
				+ " procetime text, appid text, ciperequipmentid text, serialnumber text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private synchronized SQLiteDatabase db() {
		if (db == null || !db.isOpen()) {
			db = getWritableDatabase();
		}
		return db;
	}

	public synchronized long insertRecord(String riskType, String time, String appId, String cipherDeviceId, String deviceId) {
		ContentValues values = new ContentValues();
		values.put("risk_type", riskType);
		values.put("procetime", time);
		values.put("appid", appId);
		values.put("ciperequipmentid", cipherDeviceId);
		values.put("serialnumber", deviceId);
		return db().insert(TABLE, null, values);
	}

	/** Runs a query given as SQL. */
	public synchronized Cursor execSQL(String sql) {
		return filled(db().rawQuery(sql, null));
	}

	/** The records of one risk type, oldest first. */
	public synchronized Cursor query(String riskType) {
		return filled(db().query(TABLE, null, "risk_type = ?", new String[]{riskType}, null, null, "procetime"));
	}

	private static Cursor filled(Cursor cursor) {
		cursor.getCount();
		return cursor;
	}

	public synchronized void deleteRecord() {
		db().delete(TABLE, null, null);
	}

	public synchronized void closeDB() {
		if (db != null) {
			db.close();
		}
	}
}
