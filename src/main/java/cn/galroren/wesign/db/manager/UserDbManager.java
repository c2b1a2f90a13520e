/*
 * Reads and writes rows of the SQLite "user" table and maps them to and from UserBean. The handle
 * comes from the helper returned by DBHelper.getInstance. Writes either store or overwrite all
 * fourteen columns at once, or change a single column found by phone. Reads run a parameterised
 * select, use only the first matching row, and close the cursor on both branches. When no row is
 * found, a lookup returns null (or -1 for the state lookup) instead of throwing. An instance must
 * be constructed before any method runs, because every method uses the static db field.
 */
package cn.galroren.wesign.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.galroren.wesign.bean.UserBean;
import cn.galroren.wesign.db.DBHelper;

/**
 * Data access for the "user" table. Every update and every lookup except queryUserByEmail finds
 * the row by userPhone (updataUser also an e-mail account's row by its e-mail). The fields are
 * static, so all instances share the handle from the most recent construction.
 */
public class UserDbManager {

    /**
     * Assigned only in the constructor, so it stays null until the first instance exists; any call
     * before that fails on a null handle.
     */
    private static SQLiteDatabase db;
    private static DBHelper helper;

    public UserDbManager(Context context) {
        this.helper = DBHelper.getInstance(context);
        // This writable handle also serves every read below; no separate readable handle is
        // opened.
        this.db = helper.getWritableDatabase();
    }

    /**
     * Writes all fourteen columns from the bean, and a null getter value is stored as SQL NULL.
     * SQLiteDatabase.insert reports a failed insert by returning -1 rather than throwing. That
     * value is dropped here, so the caller gets no signal either way. Nothing in this method looks
     * for an existing row with the same phone before inserting.
     */
    public void insert(UserBean userInfo) {
        ContentValues cv = new ContentValues();
        cv.put("userPhone", userInfo.getUserPhone());
        cv.put("userEmail", userInfo.getUserEmail());
        cv.put("userName", userInfo.getUserName());
        cv.put("userPassWord", userInfo.getUserPassWord());
        cv.put("userState", userInfo.getUserState());
        cv.put("userDefaultSealPath", userInfo.getUserDefaultSealPath());
        cv.put("userToken", userInfo.getUserToken());
        cv.put("userDir", userInfo.getUserDir());
        cv.put("userOpenId", userInfo.getUserOpenId());
        cv.put("userDeviceKey", userInfo.getUserDeviceKey());
        cv.put("userDeviceLock", userInfo.getUserDeviceLock());
        cv.put("userSignKey", userInfo.getUserSignKey());
        cv.put("userId", userInfo.getUserId());
        cv.put("userClientId", userInfo.getUserClientId());
        db.insert("user", null, cv);
    }

    /**
     * Writes the same fourteen columns as the bean overload, but takes them by position. The
     * parameter order differs from the column order: ids, token and keys come before userPassWord,
     * and state, seal path, dir, open id and lock come after. Callers must match it argument by
     * argument, because the Strings are interchangeable to the compiler.
     */
    public void insert(String userPhone, String userEmail, String userName,
                       String userId, String userClientId, String userToken,
                       String userDeviceKey, String userSignKey, String userPassWord
            , int userState, String userDefaultSealPath, String userDir
            , String userOpenId, int userDeviceLock) {
        ContentValues cv = new ContentValues();
        cv.put("userPhone", userPhone);
        cv.put("userEmail", userEmail);
        cv.put("userName", userName);
        cv.put("userPassWord", userPassWord);
        cv.put("userToken", userToken);
        cv.put("userState", userState);
        cv.put("userDefaultSealPath", userDefaultSealPath);
        cv.put("userDir", userDir);
        cv.put("userOpenId", userOpenId);
        cv.put("userDeviceKey", userDeviceKey);
        cv.put("userDeviceLock", userDeviceLock);
        cv.put("userSignKey", userSignKey);
        cv.put("userId", userId);
        cv.put("userClientId", userClientId);
        db.insert("user", null, cv);
    }

    /**
     * Overwrites every listed column of the row whose userPhone equals the bean's own phone, or of
     * the e-mail account's row (no phone yet) with the bean's e-mail: LoginModel updates that row,
     * VerifyCodeModel binds a phone to it. A bean that matches no row updates nothing and does
     * not insert one.
     */
    public void updataUser(UserBean userInfo) {
        ContentValues cv = new ContentValues();
        cv.put("userPhone", userInfo.getUserPhone());
        cv.put("userEmail", userInfo.getUserEmail());
        cv.put("userName", userInfo.getUserName());
        cv.put("userPassWord", userInfo.getUserPassWord());
        cv.put("userState", userInfo.getUserState());
        cv.put("userDefaultSealPath", userInfo.getUserDefaultSealPath());
        cv.put("userToken", userInfo.getUserToken());
        cv.put("userDir", userInfo.getUserDir());
        cv.put("userOpenId", userInfo.getUserOpenId());
        cv.put("userDeviceKey", userInfo.getUserDeviceKey());
        cv.put("userDeviceLock", userInfo.getUserDeviceLock());
        cv.put("userSignKey", userInfo.getUserSignKey());
        cv.put("userId", userInfo.getUserId());
        cv.put("userClientId", userInfo.getUserClientId());
        // The phone and e-mail are bound as arguments, not concatenated; a null one matches nothing.
        String where = "userPhone=? or (userPhone is null and userEmail=?)";
        // Example with phone P1 and e-mail E1: a row whose userPhone is P1 matches, and so does a
        // row with NULL userPhone and userEmail E1; that second row then receives userPhone P1.
        // Because the two tests are joined by or, both rows are overwritten with the same values
        // if both exist.
        String[] whereValue = {userInfo.getUserPhone(), userInfo.getUserEmail()};
        // update returns how many rows it changed, but the count is not passed on, so a call that
        // matches nothing returns normally.
        db.update("user", cv, where, whereValue);
    }

    /**
     * Changes only userToken, found by the bean's phone; every other field of the bean is ignored.
     * This has the same effect as the String overload below, given the bean's phone and token.
     */
    public void updataUserToken(UserBean userInfo) {
        ContentValues cv = new ContentValues();
        cv.put("userToken", userInfo.getUserToken());
        String where = "userPhone=?";
        String[] whereValue = {userInfo.getUserPhone()};
        db.update("user", cv, where, whereValue);
    }

    /**
     * Each single-column updater below follows one pattern. It builds a one-entry ContentValues,
     * changes every row whose userPhone equals the argument, and changes none if no row does. A
     * row whose userPhone is NULL is never reached, because NULL never compares equal.
     */
    public void updataUserName(String userPhone, String userName) {
        ContentValues cv = new ContentValues();
        cv.put("userName", userName);
        String where = "userPhone=?";
        String[] whereValue = {userPhone};
        db.update("user", cv, where, whereValue);
    }

    public void updataUserToken(String userPhone, String userToken) {
        ContentValues cv = new ContentValues();
        cv.put("userToken", userToken);
        String where = "userPhone=?";
        String[] whereValue = {userPhone};
        db.update("user", cv, where, whereValue);
    }

    /**
     * userState is stored as an integer; the state lookup below reads it back with getInt.
     */
    public void updataUserState(String userPhone, int userState) {
        ContentValues cv = new ContentValues();
        cv.put("userState", userState);
        String where = "userPhone=?";
        String[] whereValue = {userPhone};
        db.update("user", cv, where, whereValue);
    }

    public void updataUserDeviceKey(String userPhone, String userDeviceKey) {
        ContentValues cv = new ContentValues();
        cv.put("userDeviceKey", userDeviceKey);
        String where = "userPhone=?";
        String[] whereValue = {userPhone};
        db.update("user", cv, where, whereValue);
    }

    public void updataUserSignKey(String userPhone, String userSignKey) {
        ContentValues cv = new ContentValues();
        cv.put("userSignKey", userSignKey);
        String where = "userPhone=?";
        String[] whereValue = {userPhone};
        db.update("user", cv, where, whereValue);
    }

    /**
     * The lock is stored as an int, just as insert and updataUser store it.
     */
    public void updataUserDeviceLock(String userPhone, int userDeviceLock) {
        ContentValues cv = new ContentValues();
        cv.put("userDeviceLock", userDeviceLock);
        String where = "userPhone=?";
        String[] whereValue = {userPhone};
        db.update("user", cv, where, whereValue);
    }

    public void updateUserDefaultSealPath(String userPhone, String userDefaultSealPath) {
        ContentValues cv = new ContentValues();
        cv.put("userDefaultSealPath", userDefaultSealPath);
        String where = "userPhone=?";
        String[] whereValue = {userPhone};
        db.update("user", cv, where, whereValue);
    }

    public void updataUserId(String userPhone, String userId) {
        ContentValues cv = new ContentValues();
        cv.put("userId", userId);
        String where = "userPhone=?";
        String[] whereValue = {userPhone};
        db.update("user", cv, where, whereValue);
    }

    public void updataUserClientId(String userPhone, String userClientId) {
        ContentValues cv = new ContentValues();
        cv.put("userClientId", userClientId);
        String where = "userPhone=?";
        String[] whereValue = {userPhone};
        db.update("user", cv, where, whereValue);
    }

    /**
     * Builds a new bean from the first matching row, or returns null when no row matches.
     * userPassWord and userDir are passed together to setStoredHashes rather than to separate
     * setters. userOpenId and userSignKey are not copied, so those fields keep whatever a new
     * UserBean holds; queryUserOpenId reads the open id on its own.
     */
    public UserBean queryUserByPhone(String userPhone) {
        String sql = "select * from user where userPhone = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{userPhone});
        UserBean userBean = new UserBean();
        if (cursor.getCount() == 0) {
            cursor.close();
            userBean = null;
        } else {
            // Without this move the cursor sits before the first row, and the getString calls
            // below would fail.
            cursor.moveToFirst();
            userBean.setUserPhone(cursor.getString(cursor.getColumnIndex("userPhone")));
            userBean.setUserEmail(cursor.getString(cursor.getColumnIndex("userEmail")));
            userBean.setStoredHashes(cursor.getString(cursor.getColumnIndex("userPassWord")),
                    cursor.getString(cursor.getColumnIndex("userDir")));
            userBean.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
            userBean.setUserToken(cursor.getString(cursor.getColumnIndex("userToken")));
            // getInt yields 0 for a NULL column, so a row whose state or lock was never set reads
            // back as 0.
            userBean.setUserState(cursor.getInt(cursor.getColumnIndex("userState")));
            userBean.setUserDeviceLock(cursor.getInt(cursor.getColumnIndex("userDeviceLock")));
            userBean.setUserDeviceKey(cursor.getString(cursor.getColumnIndex("userDeviceKey")));
            userBean.setUserDefaultSealPath(cursor.getString(cursor.getColumnIndex("userDefaultSealPath")));
            userBean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
            userBean.setUserClientId(cursor.getString(cursor.getColumnIndex("userClientId")));
            cursor.close();
        }
        return userBean;
    }

    /**
     * Maps a row exactly as queryUserByPhone does, but matches on userEmail. This is the only
     * lookup that can load an account whose userPhone is still NULL. If several rows share an
     * e-mail, the first row the select returns is used, and the query sets no ORDER BY to fix
     * which one.
     */
    public UserBean queryUserByEmail(String userEmail) {
        String sql = "select * from user where userEmail = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{userEmail});
        UserBean userBeanResult = new UserBean();
        if (cursor.getCount() == 0) {
            cursor.close();
            userBeanResult = null;
        } else {
            cursor.moveToFirst();
            userBeanResult.setUserPhone(cursor.getString(cursor.getColumnIndex("userPhone")));
            userBeanResult.setUserEmail(cursor.getString(cursor.getColumnIndex("userEmail")));
            userBeanResult.setStoredHashes(cursor.getString(cursor.getColumnIndex("userPassWord")),
                    cursor.getString(cursor.getColumnIndex("userDir")));
            userBeanResult.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
            userBeanResult.setUserToken(cursor.getString(cursor.getColumnIndex("userToken")));
            userBeanResult.setUserState(cursor.getInt(cursor.getColumnIndex("userState")));
            userBeanResult.setUserDeviceLock(cursor.getInt(cursor.getColumnIndex("userDeviceLock")));
            userBeanResult.setUserDeviceKey(cursor.getString(cursor.getColumnIndex("userDeviceKey")));
            userBeanResult.setUserDefaultSealPath(cursor.getString(cursor.getColumnIndex("userDefaultSealPath")));
            userBeanResult.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
            userBeanResult.setUserClientId(cursor.getString(cursor.getColumnIndex("userClientId")));
            cursor.close();
        }
        return userBeanResult;
    }


    /**
     * Returns -1 when no row has this phone, a value callers can tell apart from any state stored
     * by the writers above. A matching row whose userState is NULL gives 0. Only userPhone is
     * compared, so an e-mail address passed as account finds nothing and gives -1.
     */
    public int queryUserStateByAccount(String account) {
        String sql = "select * from user where userPhone = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{account});
        int result = -1;
        if (cursor.getCount() == 0) {
            cursor.close();
        } else {
            cursor.moveToFirst();
            result = cursor.getInt(cursor.getColumnIndex("userState"));
            cursor.close();
        }
        return result;
    }

    /**
     * Each single-column lookup below runs the same select by phone, reads one column of the first
     * row, and closes the cursor. It returns null both when no row matches and when that column is
     * NULL, and the caller cannot tell the two cases apart.
     */
    public String queryUserDirByAccount(String userPhone) {
        String sql = "select * from user where userPhone = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{userPhone});
        String userDir = null;
        if (cursor.getCount() == 0) {
            cursor.close();
        } else {
            cursor.moveToFirst();
            // Despite its use as a dir, userDir is also the second value handed to setStoredHashes
            // in the bean lookups; this method returns the raw column.
            userDir = cursor.getString(cursor.getColumnIndex("userDir"));
            cursor.close();
        }
        return userDir;
    }

    public String queryUserTokenByAccount(String userPhone) {
        String sql = "select * from user where userPhone = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{userPhone});
        String userToken = null;
        if (cursor.getCount() == 0) {
            cursor.close();
        } else {
            cursor.moveToFirst();
            userToken = cursor.getString(cursor.getColumnIndex("userToken"));
            cursor.close();
        }
        return userToken;
    }

    /**
     * This is the only read path for userOpenId, because neither bean lookup copies that column
     * into the result.
     */
    public String queryUserOpenId(String userPhone) {
        String sql = "select * from user where userPhone = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{userPhone});
        String userOpenId = null;
        if (cursor.getCount() == 0) {
            cursor.close();
        } else {
            cursor.moveToFirst();
            userOpenId = cursor.getString(cursor.getColumnIndex("userOpenId"));
            cursor.close();
        }
        return userOpenId;
    }

    public String queryDefaultSealPath(String userPhone) {
        String sql = "select * from user where userPhone = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{userPhone});
        String defaultSealPath = null;
        if (cursor.getCount() == 0) {
            cursor.close();
        } else {
            cursor.moveToFirst();
            // The returned path is whatever string was last stored by insert, updataUser or
            // updateUserDefaultSealPath; it is not checked against the file system here.
            defaultSealPath = cursor.getString(cursor.getColumnIndex("userDefaultSealPath"));
            cursor.close();
        }
        return defaultSealPath;
    }

    public String queryUserIdByPhone(String userPhone) {
        String sql = "select * from user where userPhone = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{userPhone});
        String userId = null;
        if (cursor.getCount() == 0) {
            cursor.close();
        } else {
            cursor.moveToFirst();
            userId = cursor.getString(cursor.getColumnIndex("userId"));
            cursor.close();
        }
        return userId;
    }

    /**
     * Like every by-phone lookup, this never returns a row whose userPhone is NULL: comparing NULL
     * with = is never true, so an e-mail-only account must be read through queryUserByEmail.
     */
    public String queryUserClientIdByPhone(String userPhone) {
        String sql = "select * from user where userPhone = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{userPhone});
        String userClientId = null;
        if (cursor.getCount() == 0) {
            cursor.close();
        } else {
            cursor.moveToFirst();
            userClientId = cursor.getString(cursor.getColumnIndex("userClientId"));
            cursor.close();
        }
        return userClientId;
    }
}
