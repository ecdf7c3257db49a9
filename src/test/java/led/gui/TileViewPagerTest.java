/*
 * Tests the pager app started with TableTest.start. The first test checks that the first page's
 * text shows before the foreground's, and that a tap on the flipper's parent runs OnClick, marking
 * pager 0. The second checks that each page keeps its own left margin. Mark.marks is cleared after
 * each test along with the runtime.
 */
package led.gui;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.android.GuiGlobals;
import app.core.ScriptRuntime;
import led.android.peugeot.StartApp;
import led.testapp.Mark;

@RunWith(RobolectricTestRunner.class)
public class TileViewPagerTest {

    @After
    public void reset() {
        ScriptRuntime.resetAll();
        Mark.marks.clear();
    }

    @Test
    public void tileViewPagerShowsItsFirstPageUnderItsForegroundAndRunsOnClickOnATap() {
        View root = TableTest.start("pager_app.led");
        assertEquals("\nfirst\nfront", StartApp.visibleText(root));
        View tile = (View) TableTest.find(root, ViewFlipper.class).getParent();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap rather than a drag.
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("[pager 0]", Mark.marks.toString());
    }

    @Test
    public void tileViewPagerPagesKeepTheirOwnMargins() {
        View root = TableTest.start("pager_app.led");
        ViewFlipper pages = TableTest.find(root, ViewFlipper.class);
        // The left margins are 5 dp on the first page and 20 dp on the second, converted with the
        // app's dipToPx.
        assertEquals(GuiGlobals.dipToPx(5), ((ViewGroup.MarginLayoutParams) pages.getChildAt(0).getLayoutParams()).leftMargin);
        assertEquals(GuiGlobals.dipToPx(20), ((ViewGroup.MarginLayoutParams) pages.getChildAt(1).getLayoutParams()).leftMargin);
    }
}
