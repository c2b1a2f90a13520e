/*
 * Static helpers that build random strings from one shared java.util.Random. Each method draws
 * digits or characters from that generator; the subclass constructor adds nothing of its own.
 */
package cn.galroren.sdk;

import java.util.Date;

/**
 * 功能说明：生成随机数
 */
public class Random extends java.util.Random {
    private static final long serialVersionUID = 1L;
    /**
     * Seeded once at class load from the clock, so two loads in the same millisecond give the same
     * sequences.
     */
    final static java.util.Random rand = new java.util.Random(System.currentTimeMillis());

    public Random() {
        super();
    }

    /**
     * 随机数生成，纯数字
     *
     * @param n 返回随机数的位数
     */
    public static String random(int n) {
        String s = null;
        // Values below 100000000 are redrawn by recursion, so the first block always has nine
        // digits and never starts with 0.
        int t1 = rand.nextInt(999999999);
        if (t1 < 100000000) {
            s = random(n);
        } else {
            String t = String.valueOf(t1);
            // For n of 9 or more, appends n/9+1 further draws and keeps the first n characters;
            // for example n = 20 appends three draws.
            if (n >= 9) {
                for (int i = 0, j = n / 9; i < j + 1; i++) {
                    int temp = rand.nextInt(999999999);
                    t += String.valueOf(temp);
                }
                s = t.substring(0, n);
            } else
                s = t.substring(0, n);
        }
        return s;
    }

    /**
     * 随机数生成，大写字母+数字混合
     *
     * @param length 返回随机数的位数
     */
    public static String maxStringWithNumber(int length) {
        String s = null;
        try {
            String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < length; i++) {
                // Index 0 to 35 over 26 uppercase letters then 10 digits.
                int number = rand.nextInt(36);
                sb.append(str.charAt(number));
            }
            return sb.toString();
        } catch (Exception e) {
            s = maxStringWithNumber(length);
        }
        return s;
    }


    /**
     * 随机数生成，数字+字符混合
     *
     * @param length 返回随机数的位数
     */
    public static String stringWithNumber(int length) {
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = rand.nextInt(62);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    /**
     * 随机数生成，年份开头+随机数字
     *
     * @param length 随机数字位数加3
     */
    public static String numWithYear(int length) {
        String s = null;
        try {
            // getYear returns the year minus 1900, a three-digit number for years 2000 to 2899,
            // hence length - 3 random digits after it.
            int now = new Date().getYear();
            String str = "0123456789";
            StringBuffer sb = new StringBuffer();
            sb.append(now);
            for (int i = 0; i < length - 3; i++) {
                int number = rand.nextInt(10);
                sb.append(str.charAt(number));
            }
            return sb.toString();
        } catch (Exception e) {
            s = numWithYear(length);
        }
        return s;
    }
}
