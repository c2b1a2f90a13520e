/*
 * Global settings for app updates, including whether an update is shown as a dialog or a
 * notification (notification by default).
 */
package cn.galroren.wesign.config;

public class UpdateKey
{
    public static String API_TOKEN = "";

    public static String APP_ID = "";

    public static final int WITH_DIALOG = 1;

    public static final int WITH_NOTIFITION = 2;

    public static int DialogOrNotification = WITH_NOTIFITION;
}
