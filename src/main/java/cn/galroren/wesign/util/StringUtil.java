package cn.galroren.wesign.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Checks on what the user types (mobile number, e-mail, password strength) and the date format
 * of the cloud lists.
 */
public class StringUtil {

    /** Mainland mobile numbers: 11 digits starting with 1 and 3 to 9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /** 6 to 16 characters with at least one letter and one digit. */
    private static final Pattern STRONG_PASSWORD = Pattern.compile(
            "^(?=.*[A-Za-z])(?=.*\\d).{6,16}$");

    public static String getCompleteTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    public static boolean isMobileNO(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    public static boolean isStrongPassword(String text) {
        return text != null && STRONG_PASSWORD.matcher(text).matches();
    }
}
