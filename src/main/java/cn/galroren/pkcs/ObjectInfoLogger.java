/*
 * Renders the fields declared by the object's own class, read by reflection, into one string of
 * tag pairs such as "<id>42</id>" with no separators, for logging. The three static settings apply
 * to every call. verifyNull routes non-empty values to the maxLength cut, and verifyLength turns
 * truncation on. Inherited fields are not listed.
 */
package cn.galroren.pkcs;

import java.lang.reflect.Field;

public class ObjectInfoLogger {
    public static boolean verifyNull = true;
    public static boolean verifyLength = true;
    public static int maxLength = 100;

    public static String toString(Object info) {
        String msg = "";

        Field[] thisField = info.getClass().getDeclaredFields();
        for (Field field : thisField) {
            try {
                field.setAccessible(true);
                // With the default maxLength of 100, a 150-character value becomes its first 100
                // characters followed by "...Total:150".
                if (verifyNull
                        && field.get(info) != null
                        && !"".equals(field.get(info).toString())) {
                    if (verifyLength
                            && field.get(info).toString().length() > maxLength) {
                        msg += "<"
                                + field.getName()
                                + ">"
                                + field.get(info).toString()
                                        .substring(0, maxLength) + "...Total:"
                                + field.get(info).toString().length() + "</"
                                + field.getName() + ">";
                    } else {
                        msg += "<"
                                + field.getName()
                                + ">"
                                + field.get(info)
                                + "</" + field.getName() + ">";
                    }
                } else {
                    // Reached by null or empty values, and by every value when verifyNull is
                    // false. A value over 20 characters keeps only its first 10, so a 25-character
                    // value gives 10 characters and "...Total:25". A null value here throws when
                    // verifyLength is set, and the catch then drops that field.
                    if (verifyLength
                            && field.get(info).toString().length() > 20) {
                        msg += "<" + field.getName() + ">"
                                + field.get(info).toString().substring(0, 10)
                                + "...Total:"
                                + field.get(info).toString().length() + "</"
                                + field.getName() + ">";
                    } else {
                        msg += "<"
                                + field.getName()
                                + ">"
                                + field.get(info)
                                + "</" + field.getName() + ">";
                    }
                }

            } catch (Exception e) {
                continue;
            }
        }
        return msg;
    }

}
