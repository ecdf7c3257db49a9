/*
 * Robolectric tests that start compiled scroll apps with TableTest.start and run a named scroll
 * view's operations with TableTest.act, which returns true when the action reported an error. The
 * first test scrolls a vertical view to its bottom and checks the offset after running the main
 * looper. The second checks that ScrollToBottom on a horizontal scroll view reports no error.
 */
package led.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.ScriptRuntime;

@RunWith(RobolectricTestRunner.class)
public class ScrollViewTest {

    /**
     * Clears the script runtime after each test, so the next test's start begins from a reset
     * runtime.
     */
    @After
    public void reset() {
        ScriptRuntime.resetAll();
    }

    @Test
    public void scrollViewHoldsItsViewAndScrollsToBottom() {
        View root = TableTest.start("scroll_app.led");
        ScrollView scroll = TableTest.find(root, ScrollView.class);
        assertTrue(led.android.peugeot.StartApp.visibleText(root).startsWith("\ntop\n"));
        assertEquals(0, scroll.getScrollY());
        assertFalse(TableTest.act("<A t=\"gui.ScrollViewOperation\" ScrollViewName=\"Scroller\" Operation=\"ScrollToBottom\"/>"));
        // The offset below is read only after the main looper has run two seconds of simulated
        // time, so any scrolling posted to it has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The bottom offset is the child's height less the scroll view's own height; for example,
        // a 900 px child in a 300 px view gives 600.
        assertEquals(scroll.getChildAt(0).getHeight() - scroll.getHeight(), scroll.getScrollY());
        // ScrollToTop is expected to report an error here, since act returns true.
        assertTrue(TableTest.act("<A t=\"gui.ScrollViewOperation\" ScrollViewName=\"Scroller\" Operation=\"ScrollToTop\"/>"));
    }

    @Test
    public void scrollViewLimitedToItsFrameHeightTakesScrollToBottom() {
        View root = TableTest.start("scroll_limited.led");
        assertTrue(TableTest.find(root, HorizontalScrollView.class) != null);
        // Wide is a horizontal scroll view, yet ScrollToBottom on it reports no error.
        assertFalse(TableTest.act("<A t=\"gui.ScrollViewOperation\" ScrollViewName=\"Wide\" Operation=\"ScrollToBottom\"/>"));
    }
}
