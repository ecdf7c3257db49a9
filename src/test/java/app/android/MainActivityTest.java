/*
 * Robolectric tests that drive the shipped activities through their lifecycle. They check the
 * label shown at launch, the notification built for a push that arrives while the app is in the
 * background, and the order of the lifecycle marks written by a test script. Static runtime state
 * and the shared Mark.marks list are reset after each test.
 */
package app.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.core.ScriptRuntime;
import led.android.comoapp.ComoAppPushReceiver;
import led.android.peugeot.R;
import led.android.peugeot.PeugeotActivity;
import led.android.peugeot.StartApp;
import led.testapp.Mark;

/**
 * Robolectric supplies the Android framework on the JVM, so the activities run without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void reset() {
        // Clearing runtimes and marks keeps state from one test out of the next, because both are
        // static.
        ScriptRuntime.resetAll();
        Mark.marks.clear();
    }

    @Test
    public void launcherStartsOnShippedAssetsAndShowsTheLabel() {
        PeugeotActivity activity = Robolectric.buildActivity(PeugeotActivity.class).setup().get();
        // Idling the main looper runs the work posted during setup, so the label is present before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\nLED App", StartApp.visibleText(activity.findViewById(1048576)));
    }

    @Test
    public void aPushInTheBackgroundIsNotifiedWithTheIconAndTheAppsName() {
        // Pausing and stopping puts the activity in the background before the push arrives.
        ActivityController<PeugeotActivity> controller = Robolectric.buildActivity(PeugeotActivity.class).setup().pause().stop();
        // The push carries its payload as a JSON string in the com.parse.Data extra.
        new ComoAppPushReceiver().onReceive(controller.get(), new Intent("com.parse.push.intent.RECEIVE").putExtra("com.parse.Data", "{\"msg\":\"hi\"}"));
        // Looks up the notification posted under id 10.
        Notification notification = shadowOf((NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10);
        assertEquals(R.drawable.push_icon, notification.getSmallIcon().getResId());
        assertEquals("LED App", notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void rootActionsRunInLifecycleOrderAndBackClicksTheBackButton() {
        // The startup script is set before the activity is built so that setup loads it.
        MainActivity.setStartupFiles("test_app.led");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Setup alone yields the three marks load, loaded and foreground, in that order.
        assertEquals(asList("load", "loaded", "foreground"), Mark.marks);
        assertTrue(StartApp.visibleText(controller.get().findViewById(1048576)).contains("Test app"));

        controller.pause().resume();
        // Pausing appends background, and resuming appends foreground.
        assertEquals(asList("load", "loaded", "foreground", "background", "foreground"), Mark.marks);

        controller.get().onBackPressed();
        // The back press adds the sixth mark, which is at index 5.
        assertEquals("back", Mark.marks.get(5));
    }
}
