/*
 * Static helpers: one shows a chooser that opens navigation to a coordinate in Waze or Google
 * Maps, the other sets a view background on any API level.
 */
package led.gui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import app.android.GuiGlobals;
import app.log.AppLogger;

/**
 * View helpers shared by the widgets, and the dialog that offers turn-by-turn navigation to a point.
 */
public class NavigationDialog {

	/**
	 * Lets the user pick Waze or Google Maps to navigate to lat,lon.
	 */
	public static void showNavigationDialog(final String lat, final String lon) {
		// The main frame's context both builds the dialog and launches the chosen app.
		final Context context = GuiGlobals.getMainFrame().getContext();
		new AlertDialog.Builder(context).setItems(new String[] {"Waze", "Google Maps"}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 is Waze; any other index builds the Google Maps navigation URI from the
				// same lat and lon text.
				String uri = which == 0 ? "waze://?ll=" + lat + "," + lon + "&navigate=yes" : "google.navigation:q=" + lat + "," + lon;
				try {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
				} catch (ActivityNotFoundException e) {
					AppLogger.getInstance().error("Navigation", "No app for " + uri);
				}
			}
		}).show();
	}

	@SuppressWarnings("deprecation")
	public static void setBackgroundCompat(View view, Drawable drawable) {
		// View.setBackground exists from API 16 (Jelly Bean); older devices fall back to the
		// deprecated setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}
}
