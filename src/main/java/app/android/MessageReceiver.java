/*
 * Handles message broadcasts. It always stores the intent on MainActivity and delivers it at once
 * while the activity is started. Otherwise, unless the activity is destroyed, it flags the message
 * for delivery in onRestart.
 */
package app.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.AppLogger;

public class MessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AppLogger.getInstance().debug("MessageReciever","onRecieve");
		MainActivity.setMessageIntent(intent);
		if (MainActivity.started) {
			MainActivity.handleMessageIntent();
		} else if (!MainActivity.destroyed) {
			MainActivity.setMessagePending(true);
		}

	}

}
