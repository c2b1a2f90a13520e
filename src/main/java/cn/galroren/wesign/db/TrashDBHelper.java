/*
 * Keeps seals and per-document view state in the esign.db SQLite database, one row per name in a
 * seal table and a document table. getFileInfo and getSealInfo read a row into a FileInfo or
 * SealInfo. The matching setters upsert by first looking the name up, then inserting or updating.
 * Seal images travel as PNG bytes and are decoded back to a Bitmap on read, while document rows
 * keep their file column empty. Every public database method catches and prints exceptions, so a
 * failure shows up only as a null result or a missing write.
 */
package cn.galroren.wesign.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class TrashDBHelper extends SQLiteOpenHelper
{
    private static final int VERSION = 1;

    private static final String DATABASE_NAME = "esign.db";

    /**
     * Constructors chain down to the four-argument one, which hands name, factory and version to
     * SQLiteOpenHelper; this one supplies esign.db as the name.
     */
    public TrashDBHelper(Context context)
    {
        this(context, DATABASE_NAME);
    }

    public TrashDBHelper(Context context, String name)
    {
        this(context, name, VERSION);
    }

    // The version argument is ignored; VERSION is always used
    public TrashDBHelper(Context context, String name, int verson)
    {
        this(context, name, null, VERSION);
    }

    /**
     * The only constructor that honours its version argument; the others all end here with
     * VERSION.
     */
    public TrashDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version)
    {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // name is the primary key in both tables, which is why the setters look a row up before
        // choosing insert or update.
        final String sealSql =
                "CREATE TABLE [seal](" +
                "[name] TEXT PRIMARY KEY," +
                "[image] BLOB," +
                "[left] INTEGER," +
                "[top] INTEGER," +
                "[right] INTEGER," +
                "[bottom] INTEGER);";
        final String fileSql =
                "CREATE TABLE [document]([name] TEXT PRIMARY KEY," +
                "[file] BLOB," +
                "[zoom] REAL," +
                "[i] INTEGER," +
                "[left] INTEGER," +
                "[top] INTEGER," +
                "[right] INTEGER," +
                "[bottom] INTEGER);";

        db.execSQL(sealSql);
        db.execSQL(fileSql);
    }

    /**
     * Drops both tables and rebuilds them empty, so every stored seal and document row is lost
     * when the version rises. An equal or lower version returns without change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        if (newVersion <= oldVersion)
        {
            return;
        }

        db.execSQL("DROP TABLE IF EXISTS[seal]");
        db.execSQL("DROP TABLE IF EXISTS[document]");

        onCreate(db);
    }

    /**
     * Wipes all data at any time with the same drop-and-recreate as onUpgrade; errors are printed
     * and swallowed.
     */
    public void cleanAll()
    {
        try
        {
            SQLiteDatabase db = getWritableDatabase();

            db.execSQL("DROP TABLE IF EXISTS[seal]");
            db.execSQL("DROP TABLE IF EXISTS[document]");
            onCreate(db);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first row whose name matches, or null when none matches or the query throws. The
     * file blob is not read, so the result only carries name, zoom, i and the four edges.
     */
    public FileInfo getFileInfo(String name)
    {
        try
        {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM document WHERE name=?", new String[]{name});

            if (cursor != null && cursor.moveToNext())
            {
                FileInfo info = new FileInfo();

                info.setName(cursor.getString(cursor.getColumnIndex("name")));
                info.setZoom(cursor.getFloat(cursor.getColumnIndex("zoom")));
                info.setI(cursor.getInt(cursor.getColumnIndex("i")));
                info.setLeft(cursor.getInt(cursor.getColumnIndex("left")));
                info.setTop(cursor.getInt(cursor.getColumnIndex("top")));
                info.setRight(cursor.getInt(cursor.getColumnIndex("right")));
                info.setBottom(cursor.getInt(cursor.getColumnIndex("bottom")));
                // Closed on both branches before returning, so the cursor is not left open.
                cursor.close();

                return info;
            } else
            {
                cursor.close();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Upserts by name. For example, saving a FileInfo named a.pdf twice inserts a row the first
     * time and updates that row the second time, because getFileInfo then finds it.
     */
    public void setFileInfo(FileInfo info)
    {
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues cv = new ContentValues();

            cv.put("name", info.getName());
            // The file column always gets an empty byte array, so an update also overwrites any
            // earlier blob for this name.
            cv.put("file", new byte[0]);
            cv.put("zoom", info.getZoom());
            cv.put("i", info.getI());
            cv.put("left", info.getLeft());
            cv.put("top", info.getTop());
            cv.put("right", info.getRight());
            cv.put("bottom", info.getBottom());

            // The lookup is needed because inserting an existing name breaks the primary key, and
            // insert then returns -1 without writing.
            FileInfo oldInfo = getFileInfo(info.getName());
            if (oldInfo == null)
            {
                db.insert("document", null, cv);
            } else
            {
                db.update("document", cv, "name=?", new String[]{info.getName()});
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the row with this exact name; no matching row is not an error.
     */
    public void deleteFileInfo(String name)
    {
        try
        {
            SQLiteDatabase db = getWritableDatabase();

            db.delete("document", "name=?", new String[]{name});
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Like getFileInfo, but also decodes the image blob. A null or empty blob leaves bmp null, so
     * callers must handle a SealInfo without a bitmap.
     */
    public SealInfo getSealInfo(String name)
    {
        try
        {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM seal WHERE name=?", new String[]{name});

            if (cursor != null && cursor.moveToNext())
            {
                SealInfo info = new SealInfo();
                byte[] out = cursor.getBlob(cursor.getColumnIndex("image"));

                if (out != null && out.length > 0)
                {
                    // decodeByteArray returns null when it cannot decode the bytes as an image.
                    info.setBmp(BitmapFactory.decodeByteArray(out, 0, out.length));
                }

                info.setName(cursor.getString(cursor.getColumnIndex("name")));
                info.setLeft(cursor.getInt(cursor.getColumnIndex("left")));
                info.setTop(cursor.getInt(cursor.getColumnIndex("top")));
                info.setRight(cursor.getInt(cursor.getColumnIndex("right")));
                info.setBottom(cursor.getInt(cursor.getColumnIndex("bottom")));
                cursor.close();

                return info;
            } else
            {
                cursor.close();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Upserts by name the same way as setFileInfo. A bitmap is stored as lossless PNG, where the
     * quality of 100 has no effect. A null bitmap stores SQL NULL, which getSealInfo reads back as
     * no bitmap.
     */
    public void setSealInfo(SealInfo info)
    {
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues cv = new ContentValues();
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            Bitmap bmp = info.getBmp();

            cv.put("name", info.getName());
            if (bmp != null)
            {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
                cv.put("image", os.toByteArray());
            } else
            {
                cv.put("image", (byte[]) null);
            }
            cv.put("left", info.getLeft());
            cv.put("top", info.getTop());
            cv.put("right", info.getRight());
            cv.put("bottom", info.getBottom());

            SealInfo oldInfo = getSealInfo(info.getName());
            if (oldInfo == null)
            {
                db.insert("seal", null, cv);
            } else
            {
                db.update("seal", cv, "name=?", new String[]{info.getName()});
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Removes the seal row with this name, if there is one.
     */
    public void deleteSealInfo(String name)
    {
        try
        {
            SQLiteDatabase db = getWritableDatabase();

            db.delete("seal", "name=?", new String[]{name});
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Holds one document row. Its fields are public, so the getters and setters are not the only
     * way to change them. i round-trips through the [i] column as an int.
     */
    public static final class FileInfo
    {
        public String name;

        public float zoom;

        public int i;

        public int left;

        public int top;

        public int right;

        public int bottom;

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public float getZoom()
        {
            return zoom;
        }

        public void setZoom(float zoom)
        {
            this.zoom = zoom;
        }

        public int getI()
        {
            return i;
        }

        public void setI(int i)
        {
            this.i = i;
        }

        public int getLeft()
        {
            return left;
        }

        public void setLeft(int left)
        {
            this.left = left;
        }

        public int getTop()
        {
            return top;
        }

        public void setTop(int top)
        {
            this.top = top;
        }

        public int getRight()
        {
            return right;
        }

        public void setRight(int right)
        {
            this.right = right;
        }

        public int getBottom()
        {
            return bottom;
        }

        public void setBottom(int bottom)
        {
            this.bottom = bottom;
        }
    }

    /**
     * Holds one seal row: bmp is the decoded image or null, and the four edges map to the left,
     * top, right and bottom columns.
     */
    public static final class SealInfo
    {
        public String name;

        public Bitmap bmp;

        public int left;

        public int top;

        public int right;

        public int bottom;

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public Bitmap getBmp()
        {
            return bmp;
        }

        public void setBmp(Bitmap bmp)
        {
            this.bmp = bmp;
        }

        public int getLeft()
        {
            return left;
        }

        public void setLeft(int left)
        {
            this.left = left;
        }

        public int getTop()
        {
            return top;
        }

        public void setTop(int top)
        {
            this.top = top;
        }

        public int getRight()
        {
            return right;
        }

        public void setRight(int right)
        {
            this.right = right;
        }

        public int getBottom()
        {
            return bottom;
        }

        public void setBottom(int bottom)
        {
            this.bottom = bottom;
        }
    }
}
