/*
 * Posts a notification with a title, text, ticker, tap intent and icons on one push channel. On
 * Android 8 and later it creates that channel before each post, and it takes each id from a shared
 * random generator.
 */
package cn.galroren.wesign.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import cn.galroren.wesign.R;

import java.util.Random;

/**
 * Posts the push notices. Each gets its own random id, so a new notice doesn't replace the last.
 */
public class NotificationUtils {

    private static final String CHANNEL_ID = "wesign_push";
    private static final Random RANDOM = new Random();

    public static int getRandomReqCode() {
        // Ids fall between 0 and Integer.MAX_VALUE - 1, so two notices can still draw the same id,
        // and the later one then replaces the earlier.
        return RANDOM.nextInt(Integer.MAX_VALUE);
    }

    public static void showIntentNotification(Context context, String title, String content,
            String ticker, PendingIntent intent, int smallIcon, int largeIcon) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26, so older systems skip this step and post with the id
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel_push),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // setAutoCancel dismisses the notice when it is tapped, and largeIcon is a drawable
        // resource id that is decoded to a bitmap here.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(ticker)
                .setContentIntent(intent)
                .setSmallIcon(smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
                .setAutoCancel(true);
        manager.notify(getRandomReqCode(), builder.build());
    }
}
