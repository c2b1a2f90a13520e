/*
 * Stores and looks up document records in the SQLite table "file": name, path, size, owner,
 * creation and change times and an integer state. Rows are added from a PdfBean or from separate
 * values, and are then changed, deleted or read back by fileName, or listed by owner. It keeps the
 * DBHelper's writable database in static fields that each constructor call reassigns, so an
 * instance must exist before any method runs.
 */
package cn.galroren.wesign.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.galroren.wesign.bean.PdfBean;
import cn.galroren.wesign.db.DBHelper;

import java.util.ArrayList;

public class PdfDbManager {
	private static DBHelper helper;
	private static SQLiteDatabase db;

	public PdfDbManager(Context context) {
		helper = DBHelper.getInstance(context);
		db = helper.getWritableDatabase();
	}

	/*
	 * insert:将文件信息添加到文件表
	 */
	public long insert(PdfBean fileInfo) {
		ContentValues cv = new ContentValues();
		cv.put("fileName", fileInfo.getFileName());
		cv.put("filePath", fileInfo.getFilePath());
		cv.put("fileSize", fileInfo.getFileSize());
		cv.put("fileOwner", fileInfo.getFileOwner());
		cv.put("createTime", fileInfo.getCreatTime());
		cv.put("changeTime", fileInfo.getChangeTime());
		cv.put("fileState", fileInfo.getFileState());
		// Returns the new row id from SQLiteDatabase.insert, or -1 if the insert failed, so
		// callers can check the result.
		long result = db.insert("file", null, cv);
		return result;
	}

	/*
	 * insert:将文件信息添加到文件表
	 */

	public long insert(String fileName, String filePaht, String fileSize, String fileOwner,
			String creatTime, String changeTime, int fileState) {

		// Same row as the bean version, built from loose values; the bean's getCreatTime
		// counterpart here is creatTime, stored in the createTime column.
		ContentValues cv = new ContentValues();
		cv.put("fileName", fileName);
		cv.put("filePath", filePaht);
		cv.put("fileSize", fileSize);
		cv.put("fileOwner", fileOwner);
		cv.put("createTime", creatTime);
		cv.put("changeTime", changeTime);
		cv.put("fileState", fileState);

		long result = db.insert("file", null, cv);
		return result;
	}

	/*
	 * updataFile: 根据pdf文档名称修改文件
	 */

	public void updataFile(PdfBean fileInfo) {

		// fileName is the match key and is left out of cv, so a file cannot be renamed here; every
		// other column is overwritten.
		ContentValues cv = new ContentValues();
		cv.put("filePath", fileInfo.getFilePath());
		cv.put("fileSize", fileInfo.getFileSize());
		cv.put("fileOwner", fileInfo.getFileOwner());
		cv.put("createTime", fileInfo.getCreatTime());
		cv.put("changeTime", fileInfo.getChangeTime());
		cv.put("fileState", fileInfo.getFileState());
		// Every row with this name is updated, so if names repeat, all of them receive the same
		// values.
		String whereClause = "fileName=?";
		String[] whereArgs = { fileInfo.getFileName() };
		db.update("file", cv, whereClause, whereArgs);

	}

	/*
	 * updataFileState: 根据pdf文档名称修改文件状态
	 */
	public void updataFileState(PdfBean fileInfo) {

		ContentValues cv = new ContentValues();
		// Changes only the state of the rows named by the bean; their path, size and times stay as
		// stored.
		cv.put("fileState", fileInfo.getFileState());
		String whereClause = "fileName=?";
		String[] whereArgs = { fileInfo.getFileName() };
		db.update("file", cv, whereClause, whereArgs);
	}

	/*
	 * updataFilePath:根据pdf文档名称修改文件的文件路径
	 */

	public void updataFilePath(PdfBean fileInfo) {
		// Changes only filePath, for all rows carrying the bean's name.
		ContentValues cv = new ContentValues();
		cv.put("filePath", fileInfo.getFilePath());
		String whereClause = "fileName=?";
		String[] whereArgs = { fileInfo.getFileName() };
		db.update("file", cv, whereClause, whereArgs);
	}

	public void deleteFile(PdfBean fileInfo) {

		// Deletes all rows sharing the name; an unknown name deletes nothing.
		String whereClause = "fileName=?";
		String[] whereArgs = { fileInfo.getFileName() };
		db.delete("file", whereClause, whereArgs);
	}

	public void deleteFile(String fileName) {

		String whereClause = "fileName=?";
		String[] whereArgs = { fileName };
		db.delete("file", whereClause, whereArgs);
	}

	/*
	 * queryFileByName:根据pdf名称，在文件表中查询该文件信息
	 */

	public PdfBean queryFileByName(String fileName) {
		// Returns the first row with this name as a PdfBean, or null when there is none.
		Cursor cursor = db.rawQuery("select * from file where fileName = ?",
				new String[] { fileName });
		PdfBean fileInfo = new PdfBean();
		int fileNum = cursor.getCount(); // 文件的总数量
		if (fileNum == 0) {

			cursor.close();
			fileInfo = null;

		} else {

			// moveToFirst places the cursor on the first row; any further rows with the same name
			// are ignored.
			cursor.moveToFirst();
			fileInfo.setFileName(cursor.getString(cursor
					.getColumnIndex("fileName")));
			fileInfo.setFilePath(cursor.getString(cursor
					.getColumnIndex("filePath")));
			fileInfo.setFileSize(cursor.getString(cursor
					.getColumnIndex("fileSize")));
			fileInfo.setFileOwner(cursor.getString(cursor
					.getColumnIndex("fileOwner")));
			fileInfo.setCreatTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			fileInfo.setChangeTime(cursor.getString(cursor
					.getColumnIndex("changeTime")));
			fileInfo.setFileState(cursor.getInt(cursor
					.getColumnIndex("fileState")));

			cursor.close();
		}

		return fileInfo;
	}

	/**
	 * Lists every file of one owner in cursor order, or null rather than an empty list when the
	 * owner has none.
	 */
	public ArrayList<PdfBean> queryFile(String owner) {

		ArrayList<PdfBean> list = new ArrayList<PdfBean>();
		String[] selectArgs = { owner };
		Cursor cursor = db.rawQuery("select * from file where fileOwner=?",
				selectArgs);
		int fileNum = cursor.getCount(); // 文件的总数量
		if (fileNum == 0) {
			cursor.close();
			list = null;
		} else {
			// Each pass builds a fresh PdfBean so the list entries do not share state.
			while (cursor.moveToNext()) {
				PdfBean fileInfo = new PdfBean();
				fileInfo.setFileName(cursor.getString(cursor
						.getColumnIndex("fileName")));
				fileInfo.setFilePath(cursor.getString(cursor
						.getColumnIndex("filePath")));
				fileInfo.setFileSize(cursor.getString(cursor
						.getColumnIndex("fileSize")));
				fileInfo.setFileOwner(cursor.getString(cursor
						.getColumnIndex("fileOwner")));
				fileInfo.setCreatTime(cursor.getString(cursor
						.getColumnIndex("createTime")));
				fileInfo.setChangeTime(cursor.getString(cursor
						.getColumnIndex("changeTime")));
				fileInfo.setFileState(cursor.getInt(cursor
						.getColumnIndex("fileState")));

				list.add(fileInfo);
			}
			cursor.close();
		}
		return list;
	}

	public void display() {
		// Walks the whole table, overwriting one bean on each row, so after the loop it holds the
		// last row read; the two time columns are not read. With an empty table the printed line
		// shows the bean as constructed.
		Cursor cursor = db.rawQuery("SELECT * FROM file", null);
		PdfBean fileInfo = new PdfBean();
		while (cursor.moveToNext()) {
			fileInfo.setFileName(cursor.getString(cursor
					.getColumnIndex("fileName")));
			fileInfo.setFileOwner(cursor.getString(cursor
					.getColumnIndex("fileOwner")));
			fileInfo.setFilePath(cursor.getString(cursor
					.getColumnIndex("filePath")));
			fileInfo.setFileState(cursor.getInt(cursor
					.getColumnIndex("fileState")));
			fileInfo.setFileSize(cursor.getString(cursor
					.getColumnIndex("fileSize")));
		}
		cursor.close();

		String string = fileInfo.getFileName() + " " + fileInfo.getFileOwner()
				+ " " + fileInfo.getFileState() + " " + fileInfo.getFileSize()
				+ " " + fileInfo.getFilePath();

		// The line goes to standard output with fields separated by spaces: name, owner, state,
		// size, path.
		System.out.println(string);
	}
}
