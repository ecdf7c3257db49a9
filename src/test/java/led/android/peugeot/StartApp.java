/*
 * Starts the manifest's launcher activity under Robolectric and lets the main looper settle. It
 * then dumps the window's text and renders its decor view to a PNG. visibleText walks the view
 * tree and is also used by the gui tests to read what a screen shows.
 */
package led.android.peugeot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test run): starts the launcher activity of the manifest,
 * prints the visible text of its window and writes target/screen.png.
 * mvn -B test -Dtest=StartApp [-Dapp.assets=/path/to/assets]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent's component names the activity class, which is loaded by name and
        // checked to be an Activity subclass.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and visible before get returns
        // it.
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Runs whatever the start posted to the main looper, so the window holds its final views
        // before they are read and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        System.out.println("Visible text:" + visibleText(decor));
        // The bitmap takes the decor view's laid-out size, and drawing into its canvas renders the
        // whole window.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the tree depth first, in child order, and prefixes the text of each shown TextView
     * with a newline. A screen with the labels Home and Open yields "\nHome\nOpen", and a screen
     * with no text yields "". Buttons and edit boxes are TextViews too, so their labels count.
     * isShown also checks ancestors, so text under a hidden group is skipped.
     */
    public static String visibleText(View view) {
        StringBuilder text = new StringBuilder();
        if (view.isShown() && view instanceof TextView)
            text.append("\n").append(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                text.append(visibleText(((ViewGroup) view).getChildAt(i)));
        return text.toString();
    }
}
