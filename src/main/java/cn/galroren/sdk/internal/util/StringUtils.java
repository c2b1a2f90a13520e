/*
 * Tells whether a string is null or has length zero; spaces count as content.
 */
package cn.galroren.sdk.internal.util;

public class StringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
