/*
 * Checks for a newer release and offers it. init and manualStart record the screen in front and
 * start check. check runs fetchLatest on its own thread and posts the result to the main thread,
 * where answer works. answer drops the result unless that screen is still in front, compares
 * version codes, then shows a notification or a dialog. onResume and onStop keep the static front
 * current between these steps.
 */
package cn.galroren.wesign.functions;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.galroren.restful.constant.UrlPath;
import cn.galroren.wesign.R;
import cn.galroren.wesign.config.UpdateKey;
import cn.galroren.wesign.util.DialogUtil;
import cn.galroren.wesign.util.NotificationUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wevey.selector.dialog.DialogOnClickListener;
import com.wevey.selector.dialog.NormalAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The app's updater. It asks the update server for the latest release of UpdateKey.APP_ID
 * (GET {server}/apps/latest/{APP_ID}?api_token={API_TOKEN}, answering JSON with "version", the
 * version code, "versionShort", "changelog" and "installUrl") and offers the download when that
 * version is newer than the installed one: as UpdateKey.DialogOrNotification says on the check at
 * start, in a dialog on a manual check, which also says when the app is up to date. The server is
 * the system property wesign.update.url, else UrlPath.Base_URL.
 */
public class UpdateFunGO {

    /**
     * Read on every fetch, so setting it before a check redirects that check.
     */
    public static final String URL_PROPERTY = "wesign.update.url";

    private static final String TAG = "UpdateFunGO";

    /** The screen in front, between onResume and onStop: the one an answer is shown on. */
    private static Context front;

    /**
     * Static so the button listeners can dismiss the dialog just built; each new answer replaces
     * it.
     */
    private static NormalAlertDialog dialog;

    public static void init(Activity activity) {
        front = activity;
        // An automatic check: failures and an up-to-date app show nothing.
        check(activity, false);
    }

    public static void onResume(Context context) {
        front = context;
    }

    public static void onStop(Context context) {
        // Clears only when the screen stopping is still front. From A to B, B's onResume sets
        // front to B before A's onStop, so B stays.
        if (front == context) {
            front = null;
        }
    }

    public static void manualStart(Context context) {
        front = context;
        check(context, true);
    }

    private static void check(final Context context, final boolean manual) {
        // Bound to the main looper, so answer runs on the UI thread whichever thread called check.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsonObject latest = null;
                try {
                    // Any failure (connection, HTTP error, bad JSON, a top-level value that is not
                    // an object) leaves latest null.
                    latest = fetchLatest();
                } catch (Exception e) {
                    Log.w(TAG, "update check failed: " + e);
                }
                final JsonObject answer = latest;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        answer(context, answer, manual);
                    }
                });
            }
        }, TAG).start();
    }

    private static JsonObject fetchLatest() throws Exception {
        String server = System.getProperty(URL_PROPERTY, UrlPath.Base_URL);
        HttpURLConnection connection = (HttpURLConnection) new URL(server + "/apps/latest/"
                + UpdateKey.APP_ID + "?api_token=" + UpdateKey.API_TOKEN).openConnection();
        // Ten seconds each for connecting and for every read, so a silent server ends in an
        // exception rather than blocking the thread.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Decodes the whole body as UTF-8; getAsJsonObject throws when the top level is not an
            // object.
            return JsonParser.parseString(new String(out.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            connection.disconnect();
        }
    }

    private static void answer(Context context, JsonObject latest, boolean manual) {
        // A reference check. If another screen resumed, or the asker stopped, while the request
        // ran, the answer is dropped.
        if (front != context) {
            return; // the screen that asked is gone
        }
        if (latest == null) {
            if (manual) {
                Toast.makeText(context, R.string.update_check_failed, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        int installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, version 0 is used, so any positive server version
            // counts as newer.
            installed = 0;
        }
        // For example, a server version of 12 with 12 installed counts as up to date, and 13 is
        // offered.
        if (latest.get("version").getAsInt() <= installed) {
            if (manual) {
                Toast.makeText(context, R.string.update_latest, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        String content = context.getString(R.string.update_new_version, latest.get("versionShort").getAsString(),
                latest.has("changelog") ? latest.get("changelog").getAsString() : "");
        final Intent download = new Intent(Intent.ACTION_VIEW, Uri.parse(latest.get("installUrl").getAsString()));
        // Only the check at start can use a notification; a manual check always ends in a dialog.
        if (!manual && UpdateKey.DialogOrNotification == UpdateKey.WITH_NOTIFITION) {
            // NEW_TASK is needed because the activity starts from the notification, outside any
            // task.
            download.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_IMMUTABLE stops receivers from changing the download intent, and
            // FLAG_UPDATE_CURRENT refreshes a PendingIntent that matches this one.
            PendingIntent pending = PendingIntent.getActivity(context, NotificationUtils.getRandomReqCode(), download,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            String title = context.getString(R.string.alert_dialog_title_update);
            NotificationUtils.showIntentNotification(context, title, content, title, pending,
                    R.drawable.icon_launcher, R.drawable.icon_launcher);
            return;
        }
        final Context screen = context;
        dialog = new DialogUtil().showAlertDoubleDialog(context, R.string.alert_dialog_title_update, content,
                new DialogOnClickListener() {
                    @Override
                    public void clickLeftButton(View view) {
                        dialog.dismiss();
                    }

                    @Override
                    public void clickRightButton(View view) {
                        dialog.dismiss();
                        // Hands installUrl to whichever app handles ACTION_VIEW for it, from the
                        // screen that showed the dialog.
                        screen.startActivity(download);
                    }
                });
        dialog.show();
    }
}
