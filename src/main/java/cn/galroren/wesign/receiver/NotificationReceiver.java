/*
 * Handles the broadcast sent when the user taps a notification, reads the envelope, message or
 * update details from its extras, and opens MainActivity with them. A notificationType of 1 copies
 * envelope fields, 2 copies the text, 3 copies the update URL, and any other value builds no
 * activity intent. If SystemUtils reports the app process alive, the built intent joins intentList
 * and the whole list is started. Otherwise the app's launch intent is started carrying the
 * original bundle.
 */
package cn.galroren.wesign.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.galroren.wesign.activity.MainActivity;
import cn.galroren.wesign.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Definition:
 * 1. the receiver of notification
 * 2. start MainActivity(and pending activities from the notification) when the user click the notification in status bar
 */
public class NotificationReceiver extends BroadcastReceiver {
    public static final String TAG = NotificationReceiver.class.getSimpleName();
    private List<Intent> intentList;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Missing int extras read as 0, so a broadcast without notificationType falls through the
        // switch and leaves activityIntent null.
        int notificationType = bundle.getInt("notificationType", 0);
        int isNotification = bundle.getInt("isNotification", 0);
        //信封id
        String envelopeId = bundle.getString("envelopeId", "");
        //状态
        String status = bundle.getString("status", "");
        //接收方id
        String recipientId = bundle.getString("recipientId", "");
        //发送方
        String mSenderId = bundle.getString("senderId");
        //信封类型
        int mEnvelopeType = bundle.getInt("envelopeType");
        //通知内容
        String notificationText = bundle.getString("notificationText", "");
        //获取更新的url
        String updateURL = bundle.getString("updateURL", "");

        Intent activityIntent = null;
        switch (notificationType) {
            //通知类型标志，1：信封通知
            case 1:
                activityIntent = new Intent(context, MainActivity.class);
                // A receiver's context is not an activity, so the intent needs NEW_TASK to start
                // one.
                activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activityIntent.putExtra("isNotification", isNotification);
                activityIntent.putExtra("notificationType", notificationType);
                activityIntent.putExtra("envelopeId", envelopeId);
                activityIntent.putExtra("status", status);
                activityIntent.putExtra("recipientId", recipientId);
                activityIntent.putExtra("senderId", mSenderId);
                activityIntent.putExtra("envelopeType", mEnvelopeType);
                break;
            //2，通知消息
            case 2:
                activityIntent = new Intent(context, MainActivity.class);
                activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activityIntent.putExtra("isNotification", isNotification);
                activityIntent.putExtra("notificationType", notificationType);
                activityIntent.putExtra("notificationText", notificationText);
                break;
            //3，更新通知
            case 3:
                activityIntent = new Intent(context, MainActivity.class);
                activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activityIntent.putExtra("isNotification", isNotification);
                activityIntent.putExtra("notificationType", notificationType);
                activityIntent.putExtra("updateURL", updateURL);
                break;
        }
        //根据当前应用进程是否存活的结果来执行不同的操作
        if(SystemUtils.isAppAlive(context, context.getPackageName())) {
            Log.i(TAG, "the app process is alive");
            // Created on first use and kept on this receiver object, so each call in the alive
            // branch adds to it and starts every intent it holds.
            if(intentList == null) {
                intentList = new ArrayList<>();
            }
            if(activityIntent != null) {
                intentList.add(activityIntent);
            }
            // startActivities launches the intents in list order as a back stack, with the last
            // one on top.
            context.startActivities(intentList.toArray(new Intent[intentList.size()]));
        } else {
            /* the app has been killed */
            Log.i(TAG, "the app process is dead");
            //the app's process is not alive, invoke the following codes to start the app's main activity
            //获取本应用的启动Intent
            Intent intent2 = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            //设置启动的模式
            intent2.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|Intent.FLAG_ACTIVITY_NEW_TASK);
            //添加Intent附加信息
            intent2.putExtras(bundle);
            //启动应用
            context.startActivity(intent2);
        }
    }
}
