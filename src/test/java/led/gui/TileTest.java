/*
 * Tests tile apps started with TableTest.start. idle advances the main looper's clock so page
 * cycling and animations run, and operation builds actions aimed at the container named Tiles. The
 * first test follows one container through a page cycle, a tap, a fade-out with a collection swap
 * queued behind it, and changes of content index. The second checks per-page margins, a chosen
 * page and a zero cycle delay.
 */
package led.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.android.GuiGlobals;
import app.core.ScriptRuntime;
import led.android.peugeot.StartApp;
import led.testapp.Mark;

/**
 * The tile apps (src/test/assets/led/Compiled/tile_app.led, tile_pages.led) started through the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class TileTest {

    @After
    public void reset() {
        ScriptRuntime.resetAll();
        Mark.marks.clear();
    }

    /**
     * Advances the looper's simulated clock by the given milliseconds, running any delayed work
     * that falls due in that span.
     */
    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The attributes are pasted as they are into the element, so they must be well-formed XML
     * attribute text.
     */
    private static String operation(String attributes) {
        return "<Action t=\"gui.TileContainerOperation\" TileContainerName=\"Tiles\" " + attributes + "/>";
    }

    @Test
    public void tileContainerShowsItsCollectionCyclesPagesAndClicksATile() {
        View root = TableTest.start("tile_app.led");
        assertEquals("\npage one", StartApp.visibleText(root));
        // 3.5 s of looper time lets the container cycle once, from page one to page two.
        idle(3500);
        assertEquals("\npage two", StartApp.visibleText(root));
        ((View) TableTest.find(root, ViewFlipper.class).getParent()).performClick();
        // The click goes to the flipper's parent tile and runs its handler, which marks tile 0.
        assertEquals("[tile 0]", Mark.marks.toString());

        // The collection swap waits for the fade-out it is queued behind.
        assertFalse(TableTest.act("<A t=\"crux.Actions\">" + operation("Operation=\"SendTilesOut\" AnimationType=\"FadeOut\"")
                + operation("Operation=\"SetTileCollectionName\" TileCollectionName=\"Other\"") + "</A>"));
        // Right after act returns, the old page still shows because the fade-out has not yet run.
        assertEquals("\npage two", StartApp.visibleText(root));
        // After 1.5 s the fade-out has ended and the queued swap shows the Other collection.
        idle(1500);
        assertEquals("\nother one", StartApp.visibleText(root));

        // The tile view is named by container, collection and tile. Index 1 shows the second
        // content at once, without idling.
        assertFalse(TableTest.act("<A t=\"gui.TileViewOperation\" TileViewName=\"Tiles/Other/T2\" Operation=\"SetContentIndex\" ContentIndex=\"1\"/>"));
        assertEquals("\nother two", StartApp.visibleText(root));
        // Spin is expected to report an error, both on this tile view and on the container.
        assertTrue(TableTest.act("<A t=\"gui.TileViewOperation\" TileViewName=\"Tiles/Other/T2\" Operation=\"Spin\"/>"));
        assertTrue(TableTest.act(operation("Operation=\"Spin\"")));
    }

    @Test
    public void tilePagesKeepTheirOwnMarginsShowTheChosenPageAndAZeroDelayCyclesEveryTick() {
        View root = TableTest.start("tile_pages.led");
        assertEquals("\nzero one\none a\np1", StartApp.visibleText(root));
        ViewFlipper first = TableTest.find(root, ViewFlipper.class);
        // Each page keeps its own left margin, 5 dp on the first and 20 dp on the second,
        // converted to pixels with the app's own dipToPx.
        assertEquals(GuiGlobals.dipToPx(5), ((ViewGroup.MarginLayoutParams) first.getChildAt(0).getLayoutParams()).leftMargin);
        assertEquals(GuiGlobals.dipToPx(20), ((ViewGroup.MarginLayoutParams) first.getChildAt(1).getLayoutParams()).leftMargin);

        // The third of four pages, two steps on from the first.
        assertFalse(TableTest.act("<A t=\"gui.TileViewOperation\" TileViewName=\"Tiles/Home/T3\" Operation=\"SetContentIndex\" ContentIndex=\"2\"/>"));
        assertEquals("\nzero one\none a\np3", StartApp.visibleText(root));

        // On the first tick T1 (ContentCycleDelay 0) advances and T2 after it still gets its turn.
        idle(3500);
        assertEquals("\nzero two\none b\np3", StartApp.visibleText(root));
    }
}
