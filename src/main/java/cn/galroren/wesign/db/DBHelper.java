/*
 * Creates and opens the local data.db SQLite database with file, user, seal, form and envelope
 * tables, shared through one lazily built instance from getInstance. onCreate builds all five
 * tables on first open. The delete methods empty the envelope and form tables and swallow any
 * error after printing it.
 */
package cn.galroren.wesign.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper
{

    /**
     * Set once by getInstance and reused afterwards; it holds the application context, not a
     * caller's.
     */
    private static DBHelper dbInstance = null;

    private static final String DATABASE_NAME = "data.db";

    /**
     * Version passed to SQLiteOpenHelper; onUpgrade only runs when this rises above the stored
     * version.
     */
    private static final int DATABASE_VERSION = 1;

    public DBHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * fileName is UNIQUE, so inserting a second row with the same name fails.
     */
    private String pdfSql = "create table file(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "fileName VARCHAR UNIQUE,fileSize VARCHAR,filePath VARCHAR,fileState INTEGER," +
            "fileOwner VARCHAR,createTime VARCHAR,changeTime VARCHAR)";

    private String userSql = "create table user(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "userPhone VARCHAR UNIQUE," +
            "userEmail VARCHAR UNIQUE," +
            "userName VARCHAR," +
            "userPassWord VARCHAR," +
            "userId VARCHAR," +
            "userToken VARCHAR," +
            "userState INTEGER," +
            "userDefaultSealPath VARCHAR," +
            "userDir VARCHAR," +
            "userOpenId VARCHAR," +
            "userDeviceKey VARCHAR," +
            "userDeviceLock INTEGER," +
            "userSignKey VARCHAR," +
            "userClientId VARCHAR)";

    private String sealSql = "create table seal(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "sealName VARCHAR UNIQUE," +
            "sealOwner VARCHAR," +
            "sealPath VARCHAR," +
            "sealDefault VARCHAR)";

    /**
     * form has no _id column; formFieldId is its unique, non-null key.
     */
    private String formSql = "create table form(formFieldId INTEGER UNIQUE NOT NULL," +
            "formType INTEGER," +
            "formPath VARCHAR," +
            "formRecipientId INTEGER," +
            "formDocId VARCHAR," +
            "formScale DOUBLE," +
            "formPage INTEGER," +
            "formRequired INTEGER," +
            "formUlX DOUBLE," +
            "formUlY DOUBLE," +
            "formLrX DOUBLE," +
            "formLrY DOUBLE)";

    private String envelopeSql = "create table envelope(envelopeId VARCHAR UNIQUE NOT NULL," +
            "envelopeStatus INTEGER," +
            "envelopeFileSize INTEGER," +
            "envelopeFormSize INTEGER)";

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(pdfSql);
        db.execSQL(userSql);
        db.execSQL(sealSql);
        db.execSQL(formSql);
        db.execSQL(envelopeSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Acts only when the target version is 3, running the same five create statements as
        // onCreate. Every other target leaves the schema as it is.
        switch (newVersion)
        {
            case 3:
                db.execSQL(pdfSql);
                db.execSQL(userSql);
                db.execSQL(sealSql);
                db.execSQL(formSql);
                db.execSQL(envelopeSql);
                break;
            default:
                break;
        }
    }

    /**
     * synchronized so that two threads calling at once cannot build two instances. Using the
     * application context keeps the helper from holding on to a shorter-lived context.
     */
    public static synchronized DBHelper getInstance(Context context)
    {
        if (dbInstance == null)
        {
            dbInstance = new DBHelper(context.getApplicationContext());
        }
        return dbInstance;
    }

    /**
     * A null where clause deletes every row. Errors are printed and not rethrown, so callers
     * cannot tell whether the delete happened.
     */
    public void deleteEnvelopeInfo()
    {
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete("envelope", null, null);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same as deleteEnvelopeInfo, but empties the form table.
     */
    public void deleteFormInfo()
    {
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete("form", null, null);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
