package led.gui;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/**
 * View helpers shared by the widgets.
 */
public class NavigationDialog {

	/**
	 * setBackground exists only from API 16; older devices use the deprecated setBackgroundDrawable.
	 */
	@SuppressWarnings("deprecation")
	public static void setBackgroundCompat(View view, Drawable drawable) {
		if (Build.VERSION.SDK_INT >= 16) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}
}
