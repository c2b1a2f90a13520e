/*
 * Groups the keys, codes and flags that other classes pass between screens and handlers. Nothing
 * here holds logic, so a value only matters where it is compared against another.
 */
package cn.galroren.wesign.constant;

public class C
{
    public static final String ORG_TYPE = "orgType";

    /**
     * Reminder kinds are numbered 1 to 3. The same small numbers reappear in CAMERA and ALBUM
     * below, so each group must only be compared within itself.
     */
    public static final int SIGN_REMINDER = 0x01;

    public static final int MESSAGE_REMINDER = 0x02;

    public static final int UPDATE_REMINDER = 0x03;

    /**
     * Image source codes: CAMERA and ALBUM, with HAND_WRITE as 0.
     */
    public static final int CAMERA = 0x01;

    public static final int ALBUM = 0x02;

    public static final int HAND_WRITE = 0x00;

    /**
     * These String fields are not final, so an assignment anywhere changes the value every reader
     * sees. The final fields further down cannot change.
     */
    public static String SUCCESS = "suc";

    public static String ERROR = "err";

    public static String LOGIN2MAIN = "2";

    public static String LOGIN2BIND = "3";

    public static String CHECK_BIND = "4";

    public static String TO = "to";

    public static String FORGET = "forget";

    public static String REGISTER = "register";

    public static String BIND = "bind";

    public static String MAIN = "main";

    public static String PHONE = "phone";

    public static String EMAIL = "email";

    public static String NAME = "name";

    public static String RESULT = "resultDesc";

    public static String PHONEMAIL = "phonemail";

    /**
     * Result codes 0 to 5, one per kind of file returned to a caller.
     */
    public static final int RESULT_SEAL_FILE = 0;

    public static final int RESULT_ADD_FILE = 1;

    public static final int RESULT_SIGNED_LOCAL_FILE = 2;

    public static final int RESULT_SIGNED_CLOUD_FILE = 3;

    public static final int RESULT_SEARCH_FILE_LOCAL = 4;

    public static final int RESULT_SEARCH_FILE_CLOUD = 5;

    /**
     * Has the same value 5 as RESULT_SEARCH_FILE_CLOUD. Both cannot be case labels of one switch,
     * and a result handler cannot tell them apart by number.
     */
    public static final int FEEDBACK = 5;

    public static final String ENVELOPE_ID = "envelopeId";

    public static final String ENVELOPE_TYPE = "envelopeType";

    public static final String SENDER_ID = "senderId";

    public static final String RECIPIENT_ID = "recipientId";

    public static final String SEAL_PATH = "sealPath";

    public static final String SHOW_TYPE = "showType";

    public static final String UPDATE_URL = "updateURL";

    public static final String NOTIFICATION_TITLE = "notificationTitle";

    public static final String NOTIFICATION_CONTENT = "notificationContent";

    public static final String NOTIFICATION_TEXT = "notificationText";

    public static final String NOTIFICATION_TYPE = "notificationType";

    public static final String IS_NOTIFICATION = "isNotification";

    public static final String FILE_NAME = "fileName";

    public static final String FILE_PATH = "filePath";

    public static final String OPEN_PATH = "openPath";

    public static final String IS_JUNK = "isJunk";

    public static final String IS_PDF = "isPDF";

    public static final String STATUS = "status";

    /**
     * type1 to type5 are String values, so compare them with equals, not ==.
     */
    public static final String type1 = "7";

    public static final String type2 = "8";

    public static final String type3 = "9";

    public static final String type4 = "2";

    public static final String type5 = "0";

    /**
     * Request codes 0x11 to 0x13 share values with RESULT_WRITE to RESULT_DEFAULT. Keep one group
     * for request codes and the other for result codes, or they become ambiguous.
     */
    public static final int REQUEST_CLOUD = 0x11;

    public static final int REQUEST_LOCAL = 0x12;

    public static final int REQUEST_WINDOW = 0x13;

    public static final int RESULT_WRITE = 0x11;

    public static final int RESULT_CAMERA = 0x12;

    public static final int RESULT_DEFAULT = 0x13;

    /**
     * Permission request codes 1 to 4, matched back when the permission result arrives.
     */
    public static final int WRITE_EXTERNAL_CODE = 1;

    public static final int CALL_PHONE_CODE = 2;

    public static final int CAMERA_CODE = 3;

    public static final int READ_PHONE_STATE_CODE = 4;

    /**
     * File filter codes 6 to 9 for all, unsigned, signed and junk files.
     */
    public static final int ALL_FILE = 6;

    public static final int UNSIGNED_FILE = 7;

    public static final int SIGNED_FILE = 8;

    public static final int JUNK_FILE = 9;

}
