/*
 * Tests the slideshow app. Each test starts the app, clicks Home's button to reach the slideshow's
 * screen, and reads the text of its RelativeLayout as pages change. Pages are posted by the
 * slideshow's own timer, so waitFor polls until the expected text shows, sleeping in real time and
 * idling the main looper between checks. After each test the global Slides is reset, which stops
 * its timer, and only then is the runtime cleared.
 */
package led.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.ScriptRuntime;
import led.android.peugeot.StartApp;

/**
 * The slideshow app (src/test/assets/led/Compiled/slideshow_app.led) started through the activity: its
 * second screen shows the named AnimatedViews Slides, whose OnLoad names the pages P1,P2.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideshowTest {

    /**
     * Slides is fetched from the current thread's runtime, so this lookup comes before resetAll
     * clears that runtime.
     */
    @After
    public void reset() {
        ((SlideshowView) ScriptRuntime.getForCurrentThread().getGlobal("Slides")).reset(); // stops its timer
        ScriptRuntime.resetAll();
    }

    /** Shows the slideshow's screen with Home's button; gives the slideshow's view. */
    private static View show(View root) {
        // The first Button in depth-first order is Home's. Idling after the click lets the new
        // screen attach before its RelativeLayout is searched for.
        TableTest.find(root, Button.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return TableTest.find(root, RelativeLayout.class);
    }

    /** Lets the slideshow's timer post its next page, then runs the main looper. */
    private static String waitFor(View show, String text) throws InterruptedException {
        // Polls at most 30 times. Each round sleeps 100 ms of real time so the timer can post,
        // then idles the looper by one second. The text last shown is returned, so a timeout makes
        // the caller's assertEquals report what was actually on screen.
        for (int i = 0; i < 30 && !StartApp.visibleText(show).equals(text); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        return StartApp.visibleText(show);
    }

    @Test
    public void pageNamesWithSpacesAfterTheCommasShowEachPageInTurn() throws Exception {
        View root = TableTest.start("slideshow_app.led");
        View show = show(root);
        assertEquals("\nSlide one", StartApp.visibleText(show));
        // Names with a space after the comma still resolve to P2 and P1, and no error is reported.
        assertFalse(TableTest.act("<A t=\"gui.AnimatedViewsOperation\" AnimatedViewsName=\"Slides\" Operation=\"SetViewNames\" ViewNames=\"P2, P1\"/>"));
        // The new order starts with P2, so Slide two shows first and the cycle then returns to
        // Slide one.
        assertEquals("\nSlide two", waitFor(show, "\nSlide two"));
        assertEquals("\nSlide one", waitFor(show, "\nSlide one"));
    }

    @Test
    public void aSlideshowShownAgainShowsItsPages() throws Exception {
        View root = TableTest.start("slideshow_app.led");
        assertEquals("\nSlide one", StartApp.visibleText(show(root)));
        // Navigation on App/Show pushes App/Home and leaves the slideshow's screen. Idling lets
        // Home show before its text is checked.
        assertFalse(TableTest.act("<A t=\"gui.NavigationOperation\"><OnController t=\"gui.NamedIViewController\" Name=\"App/Show\"/>"
                + "<PushedController t=\"gui.NamedIViewController\" Name=\"App/Home\"/></A>"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\nHome", StartApp.visibleText(root));
        // Coming back to the slideshow's screen shows the first page again, and cycling to the
        // second page resumes.
        View show = show(root);
        assertEquals("\nSlide one", StartApp.visibleText(show));
        assertEquals("\nSlide two", waitFor(show, "\nSlide two"));
    }
}
