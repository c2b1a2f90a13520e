// Stand-in for the encrypting JNI SQLite wrapper (package SQLite3, the javasqlite API) that no
// registry serves, over android.database.sqlite. No encrypting SQLite can be had here, so key()
// only takes the key: the database file is stored plain.
package SQLite3;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class Database {
    /** javasqlite's open modes: 2 read-write, 4 create when missing (1 read-only). */
    private static final int OPEN_READWRITE = 2;
    private static final int OPEN_CREATE = 4;

    private SQLiteDatabase db;
    private long changes;

    public void open(String filename, int mode) throws Exception {
        int flags = (mode & OPEN_READWRITE) != 0 ? SQLiteDatabase.OPEN_READWRITE : SQLiteDatabase.OPEN_READONLY;
        if ((mode & OPEN_CREATE) != 0) {
            flags |= SQLiteDatabase.CREATE_IF_NECESSARY;
        }
        try {
            db = SQLiteDatabase.openDatabase(filename, null, flags);
        } catch (SQLException e) {
            throw new Exception(e.getMessage());
        }
    }

    /** Takes the database key; the file is not encrypted (see the top of this file). */
    public void key(String key) throws Exception {
        open();
    }

    /** Runs one statement; rows are not handed to the callback. */
    public void exec(String sql, Callback cb) throws Exception {
        try (SQLiteStatement statement = open().compileStatement(sql)) {
            changes = statement.executeUpdateDelete();
        } catch (SQLException e) {
            throw new Exception(e.getMessage());
        }
    }

    /** Rows changed by the last INSERT, UPDATE or DELETE, as sqlite3_changes. */
    public long changes() {
        return changes;
    }

    public TableResult get_table(String sql) throws Exception {
        TableResult result = new TableResult();
        try (Cursor cursor = open().rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                String[] row = new String[cursor.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = cursor.getString(i);
                }
                result.rows.add(row);
            }
        } catch (SQLException e) {
            throw new Exception(e.getMessage());
        }
        return result;
    }

    private SQLiteDatabase open() throws Exception {
        if (db == null) {
            throw new Exception("database not open");
        }
        return db;
    }
}
