/*
 * Reads and writes rows of the SQLite "envelope" table keyed by envelopeId, holding a status and
 * two counts per envelope. The constructor obtains the shared DBHelper and its writable database,
 * and every method then runs against that handle. Lookups of a missing envelope return 0 for the
 * single-value queries and null for the bean query.
 */
package cn.galroren.wesign.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.galroren.wesign.bean.EnvelopeBean;
import cn.galroren.wesign.db.DBHelper;

/**
 * @Description 操作信封表
 */

public class EnvelopeDbManager {
	/**
	 * Static, so every instance shares one handle; each constructor call reassigns it from the
	 * DBHelper singleton.
	 */
	private static SQLiteDatabase db;
	private static DBHelper helper;

	public EnvelopeDbManager(Context context) {
		helper = DBHelper.getInstance(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * @Description 将一条数据添加到表
	 */
	public void insert(String envelopeId, int envelopeStatus,
			int envelopeFileSize, int envelopeFormSize) {
		ContentValues cv = new ContentValues();

		cv.put("envelopeId", envelopeId);
		cv.put("envelopeStatus", envelopeStatus);
		cv.put("envelopeFileSize", envelopeFileSize);
		cv.put("envelopeFormSize", envelopeFormSize);

		// replace inserts the row, or swaps out an existing one when it clashes on a unique
		// constraint, so all four columns are written together.
		db.replace("envelope", null, cv);
	}

	/**
	 * @Description 更新信封 表单数目
	 */
	public void updateEnvelopeFormSize(String envelopeId, int envelopeFormSize) {
			ContentValues cv = new ContentValues();

			cv.put("envelopeFormSize", envelopeFormSize);

			String whereClause = "envelopeId=?";
			String[] whereArgs = { envelopeId };
			// Changes only envelopeFormSize; an unknown envelopeId updates zero rows and creates
			// nothing.
			db.update("envelope", cv, whereClause, whereArgs);
	}

	/**
	 * @Description 更新文件附件数目
	 */
	public void updateEnvelopeFileSize(String envelopeId, int envelopeFileSize) {
		ContentValues cv = new ContentValues();

		cv.put("envelopeFileSize", envelopeFileSize);

		String whereClause = "envelopeId=?";
		String[] whereArgs = { envelopeId };
		db.update("envelope", cv, whereClause, whereArgs);
	}

	/**
	 * @Description 更新信封状态
	 */
	public void updateEnvelopeStatus(String envelopeId, int envelopeStatus) {
		ContentValues cv = new ContentValues();

		cv.put("envelopeStatus", envelopeStatus);

		String whereClause = "envelopeId=?";
		String[] whereArgs = { envelopeId };
		db.update("envelope", cv, whereClause, whereArgs);
	}

	/**
	 * 删除某一条
	 */
	public void deleteEnvelope(String envelopeId) {
		String whereClause = "envelopeId=?";
		String[] whereArgs = { envelopeId };
		db.delete("envelope", whereClause, whereArgs);
	}


	/**
	 * @Description 根据EnvelopeId获取表单数目
	 */
	public int queryEnvelopeFormSize(String envelopeId) {
		// A missing row returns this 0, which callers cannot tell apart from a stored count of 0.
		int envelopeFormSize = 0;
		String sql = "select * from envelope where envelopeId = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { envelopeId });

		if (cursor.getCount() == 0) {
			cursor.close();
		} else {
			cursor.moveToFirst();
			envelopeFormSize = cursor.getInt(cursor.getColumnIndex("envelopeFormSize"));
			cursor.close();
		}
		return envelopeFormSize;
	}

	/**
	 * @Description 根据EnvelopeId获取信封的状态
	 */
	public int queryEnvelopeStatus(String envelopeId) {
		// As with the form count, 0 doubles as the result for an unknown envelope.
		int envelopeStatus = 0;
		String sql = "select * from envelope where envelopeId = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { envelopeId });

		if (cursor.getCount() == 0) {
			cursor.close();
		} else {
			cursor.moveToFirst();
			envelopeStatus = cursor.getInt(cursor.getColumnIndex("envelopeStatus"));
			cursor.close();
		}
		return envelopeStatus;
	}
	
	/**
	 * @Description 根据envelopeId 获取实体 
	 */
	public EnvelopeBean queryEnvelopeBean(String envelopeId) {
		String sql = "select * from envelope where envelopeId = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { envelopeId });
		EnvelopeBean envelopeBean = new EnvelopeBean();
		// A missing row discards the empty bean and returns null.
		if (cursor.getCount() == 0) {
			cursor.close();
			envelopeBean = null;
		} else {
			cursor.moveToFirst();
			// Only the id and the two counts are copied into the bean; the status must be read
			// with queryEnvelopeStatus.
			envelopeBean.setEnvelopeId(cursor.getString(cursor.getColumnIndex("envelopeId")));
			envelopeBean.setEnvelopeFileSize(cursor.getInt(cursor.getColumnIndex("envelopeFileSize")));
			envelopeBean.setEnvelopeFormSize(cursor.getInt(cursor.getColumnIndex("envelopeFormSize")));
			cursor.close();
		}
		return envelopeBean;
	}

}
