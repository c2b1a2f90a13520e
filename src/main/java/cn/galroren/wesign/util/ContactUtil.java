package cn.galroren.wesign.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import cn.galroren.wesign.R;

import java.io.File;

/**
 * Opens the phone, mail, QQ and browser apps on the service contacts (string resources
 * contact_*), and hands files to other apps through the app's FileProvider. Each gives false
 * when no app takes the intent.
 */
public class ContactUtil {

    public static boolean callService(Context context) {
        return start(context, new Intent(Intent.ACTION_CALL,
                Uri.parse("tel:" + context.getString(R.string.contact_service_phone))));
    }

    public static boolean mailInfo(Context context) {
        return start(context, new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + context.getString(R.string.contact_mail))));
    }

    public static boolean callQQ(Context context) {
        return start(context, new Intent(Intent.ACTION_VIEW,
                Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + context.getString(R.string.contact_qq))));
    }

    public static boolean goHome(Context context) {
        return start(context, new Intent(Intent.ACTION_VIEW,
                Uri.parse(context.getString(R.string.contact_home_page))));
    }

    /** Opens the PDF in another app chosen by the user. */
    public static boolean openByOtherApp(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri(context, path), "application/pdf")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return start(context, Intent.createChooser(intent, null));
    }

    /** Shares the file with another app chosen by the user. */
    public static boolean sendFile(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, uri(context, path))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return start(context, Intent.createChooser(intent, null));
    }

    private static Uri uri(Context context, String path) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }

    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
