/*
 * Checks whether the device has a connected active network and, when it has none, shows a network
 * error message through the screen's view.
 */
package cn.galroren.wesign.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.galroren.wesign.R;
import cn.galroren.wesign.base.BaseView;

public class NetworkUtil {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Tells the screen when there is no network; the caller goes on either way. */
    public static void showNetworkError(Context context, BaseView view) {
        if (!isNetworkConnected(context)) {
            view.showMsg(context.getString(R.string.network_error));
        }
    }
}
