/*
 * Keeps the rows of the SQLite table "form", which records each form field placed on a document
 * page: its field id, a numeric type, recipient, document id, required flag, scale, page, a
 * rectangle given by an upper-left and a lower-right corner, and a file path. Rows come in either
 * from a server response, whose four field lists are flattened into typed rows, or from a
 * FormBean. Later calls update, delete or read them back by field id, recipient id or document id.
 * Every method goes through the one SQLiteDatabase held in a static field, so a FormDbManager must
 * be constructed before any method is called.
 */
package cn.galroren.wesign.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.galroren.restful.bean.response.EnvelopeFormsEntity;
import cn.galroren.restful.bean.response.EnvelopeFormsEntity.ResultDataEntity.DateFormsEntity;
import cn.galroren.restful.bean.response.EnvelopeFormsEntity.ResultDataEntity.SealSignFormsEntity;
import cn.galroren.restful.bean.response.EnvelopeFormsEntity.ResultDataEntity.TextFormsEntity;
import cn.galroren.restful.bean.response.EnvelopeFormsEntity.ResultDataEntity.WriteSignFormsEntity;
import cn.galroren.wesign.db.DBHelper;

import com.ralmelin.pdflibrary.bean.FormBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FormDbManager {

	/**
	 * Static, so these are shared by all instances; constructing any FormDbManager overwrites them
	 * with the DBHelper singleton's writable database, which every method then uses.
	 */
	private static DBHelper helper;
	private static SQLiteDatabase db;

	/**
	 * Must run before any other method, since db stays null until the first instance is built;
	 * later instances just reassign the same shared fields.
	 */
	public FormDbManager(Context context) {
		helper = DBHelper.getInstance(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * Writes one row per entry in the response's four field lists, giving each list its own
	 * formType code: 0 for write-sign, 1 for seal-sign, 2 for text and 3 for date fields. The four
	 * loops differ only in that code and the entry type. Rows are written with replace, so an
	 * entry whose key clashes with a stored row takes that row's place rather than failing.
	 */
	public void insert(EnvelopeFormsEntity.ResultDataEntity resultDataEntity) {
		// A null list is skipped, so a response lacking one kind of field still stores the others;
		// an empty list writes nothing.
		if (resultDataEntity.getWriteSignForms() != null) {
			List<WriteSignFormsEntity> writeList = resultDataEntity
					.getWriteSignForms();
			for (Iterator<WriteSignFormsEntity> iterator = writeList
					.iterator(); iterator.hasNext();) {
				WriteSignFormsEntity writeSignFormsEntity = iterator
						.next();
				ContentValues cv = new ContentValues();
				cv.put("formFieldId", writeSignFormsEntity.getFieldId());
				cv.put("formType", 0);
				cv.put("formRecipientId",
						writeSignFormsEntity.getRecipientId());
				// The boolean becomes 1 or 0, matching the integer formRequired that the query
				// methods read back with getInt.
				if (writeSignFormsEntity.isRequired()) {
					cv.put("formRequired", 1);
				} else {
					cv.put("formRequired", 0);
				}
				cv.put("formDocId", writeSignFormsEntity.getDocId());
				cv.put("formScale", writeSignFormsEntity.getScale());
				cv.put("formPage", writeSignFormsEntity.getPage());
				// The rectangle is copied as four numbers, upper-left X and Y then lower-right X
				// and Y; getPositions() must not return null, or these calls throw a
				// NullPointerException.
				cv.put("formUlX", writeSignFormsEntity.getPositions()
						.getUlX());
				cv.put("formUlY", writeSignFormsEntity.getPositions()
						.getUlY());
				cv.put("formLrX", writeSignFormsEntity.getPositions()
						.getLrX());
				cv.put("formLrY", writeSignFormsEntity.getPositions()
						.getLrY());
				// replace performs INSERT OR REPLACE: if formFieldId is a unique key, a field id
				// already stored has its old row removed and this one written, and because
				// formPath is not in cv the new row carries that column's default instead of any
				// earlier path.
				db.replace("form", null, cv);

			}
		}
		if (resultDataEntity.getSealSignForms() != null) {
			List<SealSignFormsEntity> sealList = resultDataEntity
					.getSealSignForms();
			for (Iterator<SealSignFormsEntity> iterator = sealList
					.iterator(); iterator.hasNext();) {
				SealSignFormsEntity sealSignFormsEntity = iterator
						.next();
				ContentValues cv = new ContentValues();
				cv.put("formFieldId", sealSignFormsEntity.getFieldId());
				// Seal-sign fields are stored with type 1; the rest of the row is built exactly as
				// for write-sign fields.
				cv.put("formType", 1);
				cv.put("formRecipientId",
						sealSignFormsEntity.getRecipientId());
				if (sealSignFormsEntity.isRequired()) {
					cv.put("formRequired", 1);
				} else {
					cv.put("formRequired", 0);
				}
				cv.put("formDocId", sealSignFormsEntity.getDocId());
				cv.put("formScale", sealSignFormsEntity.getScale());
				cv.put("formPage", sealSignFormsEntity.getPage());
				cv.put("formUlX", sealSignFormsEntity.getPositions()
						.getUlX());
				cv.put("formUlY", sealSignFormsEntity.getPositions()
						.getUlY());
				cv.put("formLrX", sealSignFormsEntity.getPositions()
						.getLrX());
				cv.put("formLrY", sealSignFormsEntity.getPositions()
						.getLrY());
				db.replace("form", null, cv);

			}
		}

		if (resultDataEntity.getTextForms() != null) {
			List<TextFormsEntity> textList = resultDataEntity
					.getTextForms();
			for (Iterator<TextFormsEntity> iterator = textList.iterator(); iterator
					.hasNext();) {
				TextFormsEntity textFormsEntity = iterator
						.next();
				ContentValues cv = new ContentValues();
				cv.put("formFieldId", textFormsEntity.getFieldId());
				// Text fields are stored with type 2, otherwise the same row layout.
				cv.put("formType", 2);
				cv.put("formRecipientId", textFormsEntity.getRecipientId());
				if (textFormsEntity.isRequired()) {
					cv.put("formRequired", 1);
				} else {
					cv.put("formRequired", 0);
				}
				cv.put("formDocId", textFormsEntity.getDocId());
				cv.put("formScale", textFormsEntity.getScale());
				cv.put("formPage", textFormsEntity.getPage());
				cv.put("formUlX", textFormsEntity.getPositions().getUlX());
				cv.put("formUlY", textFormsEntity.getPositions().getUlY());
				cv.put("formLrX", textFormsEntity.getPositions().getLrX());
				cv.put("formLrY", textFormsEntity.getPositions().getLrY());
				db.replace("form", null, cv);

			}
		}

		if (resultDataEntity.getDateForms() != null) {
			List<DateFormsEntity> dateList = resultDataEntity.getDateForms();
			for (Iterator<DateFormsEntity> iterator = dateList.iterator(); iterator
					.hasNext();) {
				DateFormsEntity dateFormsEntity = iterator
						.next();
				ContentValues cv = new ContentValues();
				cv.put("formFieldId", dateFormsEntity.getFieldId());
				// Date fields are stored with type 3, the last of the four codes.
				cv.put("formType", 3);
				cv.put("formRecipientId", dateFormsEntity.getRecipientId());
				if (dateFormsEntity.isRequired()) {
					cv.put("formRequired", 1);
				} else {
					cv.put("formRequired", 0);
				}
				cv.put("formDocId", dateFormsEntity.getDocId());
				cv.put("formScale", dateFormsEntity.getScale());
				cv.put("formPage", dateFormsEntity.getPage());
				cv.put("formUlX", dateFormsEntity.getPositions().getUlX());
				cv.put("formUlY", dateFormsEntity.getPositions().getUlY());
				cv.put("formLrX", dateFormsEntity.getPositions().getLrX());
				cv.put("formLrY", dateFormsEntity.getPositions().getLrY());
				db.replace("form", null, cv);

			}
		}

	}

	/*
	 * insert:将表单添加到表单表
	 */

	public void insert(FormBean formBean) {
		// Builds a row with the same columns as the response path, again without formPath;
		// formType and formRequired are taken as the bean holds them rather than mapped from a
		// list or a boolean.
		ContentValues cv = new ContentValues();
		cv.put("formFieldId", formBean.getformFieldId());
		cv.put("formType", formBean.getformType());
		cv.put("formRecipientId", formBean.getformRecipientId());
		cv.put("formRequired", formBean.getformRequired());
		cv.put("formDocId", formBean.getformDocId());
		cv.put("formScale", formBean.getformScale());
		cv.put("formPage", formBean.getformPage());
		cv.put("formUlX", formBean.getformUlX());
		cv.put("formUlY", formBean.getformUlY());
		cv.put("formLrX", formBean.getformLrX());
		cv.put("formLrY", formBean.getformLrY());
		// Unlike replace, insert does not overwrite: on a constraint clash SQLiteDatabase.insert
		// returns -1, which is not checked here, and any stored row stays as it was.
		db.insert("form", null, cv);
	}

	/*
	 * updataForm:根据表单的主键formFieldId,修改表单表中该表单的信息
	 */

	public void updataForm(FormBean formBean) {

		ContentValues cv = new ContentValues();
		cv.put("formFieldId", formBean.getformFieldId());
		cv.put("formType", formBean.getformType());
		// This path writes formPath too, so every column the queries read is replaced, the path
		// included.
		cv.put("formPath", formBean.getformPath());
		cv.put("formRecipientId", formBean.getformRecipientId());
		cv.put("formRequired", formBean.getformRequired());
		cv.put("formDocId", formBean.getformDocId());
		cv.put("formScale", formBean.getformScale());
		cv.put("formPage", formBean.getformPage());
		cv.put("formUlX", formBean.getformUlX());
		cv.put("formUlY", formBean.getformUlY());
		cv.put("formLrX", formBean.getformLrX());
		cv.put("formLrY", formBean.getformLrY());
		String whereClause = "formFieldId=?";
		// The int id is bound as a text argument, for example 42 becomes "42".
		String[] whereArgs = { String.valueOf(formBean.getformFieldId()) };
		// If no row has this formFieldId nothing changes; the affected-row count that update
		// returns is discarded, so the caller cannot tell.
		db.update("form", cv, whereClause, whereArgs);
	}

	/*
	 * updataFormPath:根据表单的主键formFieldId,修改表单的路径
	 */

	public void updataFormPath(FormBean formBean) {

		// Only formPath is set, leaving position, type and the other columns of the row untouched;
		// the bean supplies just its id and path.
		ContentValues cv = new ContentValues();
		cv.put("formPath", formBean.getformPath());
		String whereClause = "formFieldId=?";
		String[] whereArgs = { String.valueOf(formBean.getformFieldId()) };
		db.update("form", cv, whereClause, whereArgs);
	}

	/**
	 * Same update as the bean version, for callers holding only the id and the new path.
	 */
	public void updataFormPath(int formFieldId, String formPath) {

		ContentValues cv = new ContentValues();
		cv.put("formPath", formPath);
		String whereClause = "formFieldId=?";
		String[] whereArgs = { String.valueOf(formFieldId) };
		db.update("form", cv, whereClause, whereArgs);
	}

	/**
	 * Removes every row whose formFieldId matches the bean's id; an unknown id deletes nothing and
	 * raises no error.
	 */
	public void deleteForm(FormBean formBean) {

		String whereClause = "formFieldId=?";
		String[] whereArgs = { String.valueOf(formBean.getformFieldId()) };
		db.delete("form", whereClause, whereArgs);
	}

	/**
	 * Same delete as above, keyed by a bare id.
	 */
	public void deleteForm(int formFieldId) {

		String whereClause = "formFieldId=?";
		String[] whereArgs = { String.valueOf(formFieldId) };
		db.delete("form", whereClause, whereArgs);
	}

	/*
	 * queryFormByFormFieldId:根据表单的主键formFieldId,在表单表中查询该表单信息，以FormBean形式返回
	 */

	public FormBean queryFormByFormFieldId(int formFieldId) {
		// Returns the first row matching the id as a FormBean, or null when none matches, so
		// callers must check for null before use.
		Cursor cursor = db.rawQuery("select * from form where formFieldId = ?",
				new String[] { String.valueOf(formFieldId) });
		FormBean formBean = new FormBean();
		int formCont = cursor.getCount(); // 表单的总数量
		if (formCont == 0) {
			cursor.close();
			formBean = null;
		} else {
			// Only the first row is read; moveToFirst is needed because a fresh cursor sits before
			// its first row.
			cursor.moveToFirst();
			formBean.setformFieldId(cursor.getInt(cursor
					.getColumnIndex("formFieldId")));
			formBean.setformType(cursor.getInt(cursor
					.getColumnIndex("formType")));
			// When the stored formPath is NULL, getString gives null, so the bean's path can be
			// null.
			formBean.setformPath(cursor.getString(cursor
					.getColumnIndex("formPath")));
			formBean.setformRecipientId(cursor.getInt(cursor
					.getColumnIndex("formRecipientId")));
			// formDocId is read as text while the other id columns are read as ints.
			formBean.setformDocId(cursor.getString(cursor
					.getColumnIndex("formDocId")));
			formBean.setformRequired(cursor.getInt(cursor
					.getColumnIndex("formRequired")));
			formBean.setformScale(cursor.getDouble(cursor
					.getColumnIndex("formScale")));
			formBean.setformPage(cursor.getInt(cursor
					.getColumnIndex("formPage")));
			formBean.setformUlX(cursor.getDouble(cursor
					.getColumnIndex("formUlX")));
			formBean.setformUlY(cursor.getDouble(cursor
					.getColumnIndex("formUlY")));
			formBean.setformLrX(cursor.getDouble(cursor
					.getColumnIndex("formLrX")));
			formBean.setformLrY(cursor.getDouble(cursor
					.getColumnIndex("formLrY")));
			cursor.close();
		}

		return formBean;

	}

	/*
	 * queryFormByFormRecipientId:根据formRecipientId查询表单信息
	 */

	public List<FormBean> queryFormByFormRecipientId(String formRecipientId) {
		// The recipient id is passed as a String and bound as-is, although the same column is read
		// back below with getInt.
		Cursor cursor = db.rawQuery(
				"select * from form where formRecipientId = ?",
				new String[] { formRecipientId });
		List<FormBean> list = new ArrayList<FormBean>();
		int formNum = cursor.getCount(); // 表单的总数量
		// No match yields null rather than an empty list, so callers must test for null before
		// iterating; a non-null result always holds at least one bean.
		if (formNum == 0) {
			cursor.close();
			list = null;
		} else {
			// moveToNext from the initial before-first position visits each row once, adding one
			// new bean per row in cursor order.
			while (cursor.moveToNext()) {
				FormBean formBean = new FormBean();

				formBean.setformFieldId(cursor.getInt(cursor
						.getColumnIndex("formFieldId")));
				formBean.setformType(cursor.getInt(cursor
						.getColumnIndex("formType")));
				formBean.setformPath(cursor.getString(cursor
						.getColumnIndex("formPath")));
				formBean.setformRecipientId(cursor.getInt(cursor
						.getColumnIndex("formRecipientId")));
				formBean.setformDocId(cursor.getString(cursor
						.getColumnIndex("formDocId")));
				formBean.setformRequired(cursor.getInt(cursor
						.getColumnIndex("formRequired")));
				formBean.setformScale(cursor.getDouble(cursor
						.getColumnIndex("formScale")));
				formBean.setformPage(cursor.getInt(cursor
						.getColumnIndex("formPage")));
				formBean.setformUlX(cursor.getDouble(cursor
						.getColumnIndex("formUlX")));
				formBean.setformUlY(cursor.getDouble(cursor
						.getColumnIndex("formUlY")));
				formBean.setformLrX(cursor.getDouble(cursor
						.getColumnIndex("formLrX")));
				formBean.setformLrY(cursor.getDouble(cursor
						.getColumnIndex("formLrY")));
				list.add(formBean);
			}
			cursor.close();
		}

		return list;
	}

	/*
	 * queryFormByFormDocId:根据formDocId查询表单信息
	 */
	public List<FormBean> queryFormByFormDocId(String formDocId) {
		// Collects every field placed on the given document, with the same row mapping and
		// null-on-empty rule as the recipient query.
		Cursor cursor = db.rawQuery("select * from form where formDocId = ?",
				new String[] { formDocId });
		List<FormBean> list = new ArrayList<FormBean>();
		int formNum = cursor.getCount(); // 表单的总数量
		if (formNum == 0) {
			cursor.close();
			// Null, not an empty list, when the document has no stored fields.
			list = null;
		} else {
			while (cursor.moveToNext()) {
				FormBean formBean = new FormBean();

				formBean.setformFieldId(cursor.getInt(cursor
						.getColumnIndex("formFieldId")));
				formBean.setformType(cursor.getInt(cursor
						.getColumnIndex("formType")));
				formBean.setformPath(cursor.getString(cursor
						.getColumnIndex("formPath")));
				formBean.setformRecipientId(cursor.getInt(cursor
						.getColumnIndex("formRecipientId")));
				formBean.setformDocId(cursor.getString(cursor
						.getColumnIndex("formDocId")));
				formBean.setformRequired(cursor.getInt(cursor
						.getColumnIndex("formRequired")));
				formBean.setformScale(cursor.getDouble(cursor
						.getColumnIndex("formScale")));
				formBean.setformPage(cursor.getInt(cursor
						.getColumnIndex("formPage")));
				formBean.setformUlX(cursor.getDouble(cursor
						.getColumnIndex("formUlX")));
				formBean.setformUlY(cursor.getDouble(cursor
						.getColumnIndex("formUlY")));
				formBean.setformLrX(cursor.getDouble(cursor
						.getColumnIndex("formLrX")));
				formBean.setformLrY(cursor.getDouble(cursor
						.getColumnIndex("formLrY")));
				list.add(formBean);
			}
			cursor.close();
		}

		return list;
	}

}
