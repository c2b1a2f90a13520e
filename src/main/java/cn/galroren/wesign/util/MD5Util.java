package cn.galroren.wesign.util;

import cn.galroren.mobilesign.tools.MD5FileUtil;

/**
 * MD5 of a string's UTF-8 bytes, as 32 lower-case hex digits. The app uses it for password
 * hashes and for the per-account folder names.
 */
public class MD5Util {

    public static String makeMD5(String text) {
        return MD5FileUtil.getMD5String(text);
    }
}
