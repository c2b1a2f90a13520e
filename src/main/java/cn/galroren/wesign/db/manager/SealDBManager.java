/*
 * Keeps seal records in the SQLite table "seal", each with a name, owner, image path and a default
 * marker stored as a string. Seals are added, renamed, repointed, deleted and read back by name,
 * or listed by owner, with the name acting as the lookup key for every change. It shares the
 * DBHelper's writable database through static fields set by the constructor, so an instance must
 * be created first.
 */
package cn.galroren.wesign.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.galroren.wesign.bean.SealBean;
import cn.galroren.wesign.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class SealDBManager {
	private static DBHelper helper;
	private static SQLiteDatabase db;

	public SealDBManager(Context context) {
		helper = DBHelper.getInstance(context);
		db = helper.getWritableDatabase();
	}

	/*
	 * insert:将印章添加到印章表
	 */

	public void insert(SealBean sealBean) {

		ContentValues cv = new ContentValues();
		cv.put("sealName", sealBean.getSealName());
		cv.put("sealOwner", sealBean.getSealOwner());
		cv.put("sealPath", sealBean.getSealPath());
		cv.put("sealDefault", sealBean.getSealDefault());
		// Any failure shows only in the return value of insert, which this overload does not keep.
		db.insert("seal", null, cv);
	}

	public void insert(String sealName, String sealOwner, String sealPath,
			String sealDefault) {

		ContentValues cv = new ContentValues();
		cv.put("sealName", sealName);
		cv.put("sealOwner", sealOwner);
		cv.put("sealPath", sealPath);
		cv.put("sealDefault", sealDefault);
		// The new row id, or -1 when the insert fails, is printed to standard output instead of
		// returned.
		long result = db.insert("seal", null, cv);
		System.out.println(result);
	}

	/*
	 * updataSealName:根据sealName修改印章名称
	 */

	public void updataSealName(String sealName, String newSealName) {

		// Every row named sealName is renamed to newSealName; after this call the seal must be
		// looked up by the new name.
		ContentValues cv = new ContentValues();
		cv.put("sealName", newSealName);
		String whereClause = "sealName=?";
		String[] whereArgs = { sealName };
		db.update("seal", cv, whereClause, whereArgs);
	}

	/*
	 * updataSealPath:根据sealName修改印章路径
	 */

	public void updataSealPath(String sealName, String newSealPath) {

		// Only sealPath changes, for all rows with this name; owner and default marker stay as
		// stored.
		ContentValues cv = new ContentValues();
		cv.put("sealPath", newSealPath);
		String whereClause = "sealName=?";
		String[] whereArgs = { sealName };
		db.update("seal", cv, whereClause, whereArgs);
	}

	/*
	 * deleteSeal:根据印章名称删除印章
	 */
	public void deleteSeal(String sealName) {

		String whereClause = "sealName=?";
		String[] whereArgs = { sealName };
		db.delete("seal", whereClause, whereArgs);
	}

	/*
	 * querySealByName:根据印章名称，返回印章信息
	 */
	public SealBean querySealByName(String sealName) {
		// Returns the first seal with this name as a SealBean, or null when there is none.
		Cursor cursor = db.rawQuery("select * from seal where sealName = ?",
				new String[] { sealName });
		SealBean sealBean = new SealBean();
		int formNum = cursor.getCount(); // 印章的总数量
		if (formNum == 0) {
			cursor.close();
			sealBean = null;
		} else {
			cursor.moveToFirst();
			sealBean.setSealName(cursor.getString(cursor
					.getColumnIndex("sealName")));
			sealBean.setSealOwner(cursor.getString(cursor
					.getColumnIndex("sealOwner")));
			sealBean.setSealPath(cursor.getString(cursor
					.getColumnIndex("sealPath")));
			sealBean.setSealDefault(cursor.getString(cursor
					.getColumnIndex("sealDefault")));
			cursor.close();
		}
		return sealBean;
	}

	/*
	 * querySealByOwner:根据印章所有者，返回印章列表
	 */
	public List<SealBean> querySealByOwner(String sealOwner) {
		Cursor cursor = db.rawQuery("select * from seal where sealOwner = ?",
				new String[] { sealOwner });
		List<SealBean> list = new ArrayList<SealBean>();
		int formNum = cursor.getCount(); // 印章的总数量
		// No seals for this owner gives null, not an empty list, so callers must check before
		// iterating.
		if (formNum == 0) {
			cursor.close();
			list = null;
		} else {
			// One new SealBean per row, added in cursor order.
			while (cursor.moveToNext()) {
				SealBean sealBean = new SealBean();
				sealBean.setSealName(cursor.getString(cursor
						.getColumnIndex("sealName")));
				sealBean.setSealOwner(cursor.getString(cursor
						.getColumnIndex("sealOwner")));
				sealBean.setSealPath(cursor.getString(cursor
						.getColumnIndex("sealPath")));
				sealBean.setSealDefault(cursor.getString(cursor
						.getColumnIndex("sealDefault")));

				list.add(sealBean);

			}
			cursor.close();
		}
		return list;

	}

}
