package app.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.core.ScriptRuntime;
import led.android.peugeot.PeugeotActivity;
import led.android.peugeot.StartApp;
import led.testapp.Mark;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void reset() {
        ScriptRuntime.resetAll();
        Mark.marks.clear();
    }

    @Test
    public void launcherStartsOnShippedAssetsAndShowsTheLabel() {
        PeugeotActivity activity = Robolectric.buildActivity(PeugeotActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\nLED App", StartApp.visibleText(activity.findViewById(1048576)));
    }

    @Test
    public void rootActionsRunInLifecycleOrderAndBackClicksTheBackButton() {
        MainActivity.setStartupFiles("test_app.led");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("load", "loaded", "foreground"), Mark.marks);
        assertTrue(StartApp.visibleText(controller.get().findViewById(1048576)).contains("Test app"));

        controller.pause().resume();
        assertEquals(asList("load", "loaded", "foreground", "background", "foreground"), Mark.marks);

        controller.get().onBackPressed();
        assertEquals("back", Mark.marks.get(5));
    }
}
