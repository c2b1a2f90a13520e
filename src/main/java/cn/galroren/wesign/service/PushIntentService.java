/*
 * Receives pass-through push messages from the push SDK service and turns those flagged as
 * notifications into system notifications. onReceiveMessageData decodes the payload as a JSON
 * object. When its isNotification value is 1, it hands the object to showNotification.
 * showNotification copies the message fields into a broadcast PendingIntent aimed at
 * NotificationReceiver and posts the notification through NotificationUtils. The other callbacks
 * do nothing beyond logging the client id.
 */
package cn.galroren.wesign.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.galroren.wesign.R;
import cn.galroren.wesign.receiver.NotificationReceiver;
import cn.galroren.wesign.util.NotificationUtils;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收个推透传消息
 */
public class PushIntentService extends GTIntentService {

	private static final String TAG = "GetuiSdkInfo";
	/**
	 * Bound to the main looper, so anything posted to it runs on the UI thread whichever thread
	 * the callback arrives on.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void onReceiveServicePid(Context context, int pid) {
	}

	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		byte[] payload = msg.getPayload();
		// Decodes with the platform default charset. A payload that is not JSON makes the
		// constructor below throw, and the message is then only logged and dropped.
		String data = new String(payload);
		Log.i(TAG, "onReceiveMessageData: " + data);
		try {
			JSONObject jsonObject = new JSONObject(data);
			// optInt returns 0 when the key is missing or not numeric, so such messages never
			// produce a notification.
			if (jsonObject.optInt("isNotification") == 1) {
				showNotification(context, jsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReceiveClientId(Context context, String clientid) {
		Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
	}

	private void showNotification(Context context, JSONObject jsonObject) {
		String notificationTitle = jsonObject
				.optString("notificationTitle");
		String notificationContent = jsonObject
				.optString("notificationContent");

		// Both title and content must be non-empty; otherwise the message is ignored without any
		// log.
		if (!TextUtils.isEmpty(notificationTitle)
				&& !TextUtils.isEmpty(notificationContent)) {
			// Missing numeric keys fall back to 0 and missing string keys to an empty string, so
			// the receiver finds every extra present.
			int isNotification = jsonObject.optInt(
					"isNotification", 0);
			int notificationType = jsonObject
					.optInt("notificationType");
			String envelopeId = jsonObject.optString("envelopeId");
			String status = jsonObject.optString("status");
			String recipientId = jsonObject.optString("recipientId");
			String mSenderId = jsonObject.optString("senderId");
			int mEnvelopeType = jsonObject.optInt("envelopeType");
			String notificationText = jsonObject.optString("notificationText","");
			String updateURL = jsonObject.optString("updateURL","");

			Intent notificationIntent = new Intent(context,
					NotificationReceiver.class);
			Bundle bundle = new Bundle();
			bundle.putInt("isNotification", isNotification);
			bundle.putInt("notificationType", notificationType);
			bundle.putString("envelopeId", envelopeId);
			bundle.putString("status", status);
			bundle.putString("recipientId", recipientId);
			bundle.putString("senderId", mSenderId);
			bundle.putInt("envelopeType", mEnvelopeType);
			bundle.putString("notificationText", notificationText);
			bundle.putString("updateURL", updateURL);
			notificationIntent.putExtras(bundle);
			// The request code comes from NotificationUtils.getRandomReqCode. PendingIntents with
			// the same code and intent would share one instance, and FLAG_UPDATE_CURRENT would
			// then replace an earlier notification's extras with these.
			PendingIntent intent = PendingIntent.getBroadcast(context,
					NotificationUtils.getRandomReqCode(), notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			NotificationUtils.showIntentNotification(context,
					notificationTitle, notificationContent, notificationTitle,
					intent, R.drawable.icon_launcher,
					R.drawable.icon_launcher);
		}
	}

	private void dealNotifyMessage(Context context, JSONObject jsonObject) {
		// Defaults to type 2 when the key is absent. Only type 2 is handled, by posting a log step
		// to the main-thread handler.
		int notifyType = jsonObject.optInt("notificationType",
				2);
		switch (notifyType) {
		case 2:
			handler.post(new Runnable() {

				@Override
				public void run() {
					Log.i(TAG, "收到消息提醒，显示小红点");
				}
			});
			break;
		}
	}

}
