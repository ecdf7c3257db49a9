package led.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.ScriptRuntime;
import led.android.peugeot.StartApp;
import led.testapp.Mark;

/**
 * The widget app (src/test/assets/led/Compiled/gui_widgets.led) started through the activity, its
 * widgets driven by their operations in root calls.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @After
    public void reset() {
        ScriptRuntime.resetAll();
        Mark.marks.clear();
    }

    private static boolean op(String type, String name, String operation) {
        return TableTest.act("<A t=\"gui." + type + "Operation\" " + type + "Name=\"" + name + "\" Operation=\"" + operation + "\"/>");
    }

    private static void touch(View view, int action, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 40, y, 0));
    }

    @Test
    public void editBoxSetsTextQuietlyAndRunsItsHandlerOnTyping() {
        View root = TableTest.start("gui_widgets.led");
        Mark.marks.clear();
        EditText edit = TableTest.find(root, EditText.class);
        assertEquals("Name", edit.getHint().toString());
        assertFalse(TableTest.act("<A t=\"gui.EditBoxOperation\" EditBoxName=\"Edit\" Operation=\"SetText\" Text=\"Ann\"/>"));
        assertEquals("Ann", edit.getText().toString());
        assertEquals("[]", Mark.marks.toString());
        edit.setText("Bob");
        assertEquals("[typed Bob]", Mark.marks.toString());
        assertFalse(op("EditBox", "Edit", "Clear"));
        assertEquals("", edit.getText().toString());
        assertTrue(op("EditBox", "Edit", "Paste"));
    }

    @Test
    public void progressBarShowsItsProgressAndTheIndicatorStops() {
        View root = TableTest.start("gui_widgets.led");
        LinearLayout series = TableTest.find(root, LinearLayout.class);
        ProgressBar bar = (ProgressBar) series.getChildAt(1), spinner = (ProgressBar) series.getChildAt(2);
        assertEquals(42, bar.getProgress());
        assertFalse(op("Indicator", "Spinner", "startAnimation"));
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertFalse(op("Indicator", "Spinner", "stopAnimation"));
        assertEquals(View.GONE, spinner.getVisibility());
        assertTrue(op("Indicator", "Spinner", "spin"));
        // Picker, carousel and video operations are tasks that do nothing.
        assertFalse(TableTest.act("<A t=\"crux.Actions\"><Action t=\"gui.PickerOperation\"/>"
                + "<Action t=\"gui.CarouselOperation\"/><Action t=\"gui.VideoOperation\"/></A>"));
    }

    @Test
    public void pickerShowsItsTitlesAndPickingOneRunsOnPickWithIt() {
        View root = TableTest.start("gui_widgets.led");
        ListView picker = TableTest.find(root, ListView.class);
        assertEquals("\nTea\nCoffee", StartApp.visibleText(picker));
        Mark.marks.clear();
        picker.performItemClick(picker.getChildAt(1), 1, 0);
        assertEquals("[picked Coffee]", Mark.marks.toString());
    }

    @Test
    public void layoutsPlaceTheirViewsBySizeAndPosition() {
        View root = TableTest.start("gui_widgets.led");
        LinearLayout series = TableTest.find(root, LinearLayout.class);
        ViewGroup frame = (ViewGroup) series.getParent();
        assertEquals(LinearLayout.VERTICAL, series.getOrientation());
        assertEquals(300, series.getWidth());
        assertEquals(100, series.getChildAt(0).getHeight());
        assertEquals(100, series.getChildAt(1).getTop());
        assertEquals(200, series.getChildAt(1).getWidth());
        View grid = frame.getChildAt(1);
        assertEquals("Grid cell", StartApp.visibleText(grid).trim());
        assertEquals(frame.getWidth() - 10, grid.getRight());
        assertEquals(frame.getHeight() - 20, grid.getBottom());
        assertEquals(50, grid.getHeight());
    }

    @Test
    public void animatedViewsShowTheFirstOfTheNamedViews() {
        View root = TableTest.start("gui_widgets.led");
        assertFalse(StartApp.visibleText(root).contains("Slide"));
        assertFalse(TableTest.act("<A t=\"gui.AnimatedViewsOperation\" AnimatedViewsName=\"Show\" Operation=\"SetViewNames\" ViewNames=\"P2,P1\"/>"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartApp.visibleText(root).contains("Slide two"));
        assertFalse(StartApp.visibleText(root).contains("Slide one"));
    }

    @Test
    public void scratchCardReportsItsScratchedShareAndStartsNew() {
        View root = TableTest.start("gui_widgets.led");
        ScratchView card = TableTest.find(root, ScratchView.class);
        Mark.marks.clear();
        touch(card, MotionEvent.ACTION_DOWN, 0);
        touch(card, MotionEvent.ACTION_MOVE, 40);
        touch(card, MotionEvent.ACTION_UP, 80);
        assertFalse(op("ScratchCard", "Card", "StartNew"));
        assertTrue(op("ScratchCard", "Card", "Flip"));
        // Legacy graphics paint no pixels, so every byte of the card counts as scratched.
        assertEquals("[scratched 100.00000000, scratched 0.00000000]", Mark.marks.toString());
    }
}
