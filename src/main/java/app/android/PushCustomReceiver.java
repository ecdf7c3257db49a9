/*
 * Turns push broadcasts into a launch intent for activityClass that carries the raw push JSON
 * under com.parse.Data. The JSON's msg field, or its title field when msg is missing, becomes the
 * notification text. While MainActivity is started, the push is handled at once through
 * handleLaunchIntent. Otherwise a notification that opens the intent is posted, and onRestart is
 * flagged to deliver the push if the activity still exists. The three static setters must be
 * called before any push arrives.
 */
package app.android;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.AppLogger;

public class PushCustomReceiver extends BroadcastReceiver {

	private static int iconId;
	private static Class<Activity> activityClass;
	private static String channelTitle;
	private NotificationManager notificationManager;

	public static void setIconId(int iconId) {
		PushCustomReceiver.iconId = iconId;
	}

	public static void setActivityClass(Class activityClass) {
		PushCustomReceiver.activityClass = activityClass;
	}

	public static void setChannelTitle(String channelTitle) {
		PushCustomReceiver.channelTitle = channelTitle;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		MainActivity.setCompiledFlag(true);
		AppLogger.getInstance().info("PushCustomReciever","onRecieve");
		String data = "";
		String title = "";
		try {
			String action = intent.getAction();
			// Unlock broadcasts return before any state is touched.
			if (action.equals("android.intent.action.USER_PRESENT")) { // Ignore unlock broadcasts
				return;
			}
			Bundle pushdata = intent.getExtras();
			data = pushdata.getString("com.parse.Data");

			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			JSONObject jObject = new JSONObject(data);
			try {
				title = jObject.getString("msg");
			} catch (JSONException e) {
				// When msg is absent, title is used and existing notifications are cleared. If
				// title is missing too, the outer handler logs the error, title stays empty and
				// data keeps the raw string.
				title = jObject.getString("title");
				notificationManager.cancelAll();
			}
			Iterator<String> keys = jObject.keys();
			while (keys.hasNext()) {
				String key = keys.next();
			}
		} catch (JSONException e) {
			AppLogger.getInstance().errorWithThrowable("PushCustomReceiver", "JSONException: ", e);
		}

		// Built even after a JSON error, so the raw data still reaches handleLaunchIntent.
		Intent launch = new Intent(context, activityClass);
		launch.setAction(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.putExtra("com.parse.Data", data);

		MainActivity.setLaunchIntent(launch);

		if (MainActivity.started) {
			MainActivity.handleLaunchIntent();
		} else {
			if (!MainActivity.destroyed) {
				MainActivity.setNotifyPending(true);
			}

			Notification.Builder notification = new Notification.Builder(context).setSmallIcon(iconId).setContentTitle(channelTitle).setContentText(title).setDefaults(-1);

			notification.setStyle(new Notification.BigTextStyle().bigText(title));

			// Request code 0 with FLAG_UPDATE_CURRENT, plus the fixed notify id 10, means each new
			// push replaces the previous notification and its intent extras.
			PendingIntent newPending = PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setContentIntent(newPending);

			notificationManager.notify(10, notification.build());
		}
	}
}
