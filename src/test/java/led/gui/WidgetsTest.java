/*
 * Tests the widgets app and one app of hidden views, each started with TableTest.start. Widgets
 * are found by type or child position. They are driven through op, which builds a
 * gui.<Type>Operation action naming the widget, and through touch, which sends motion events. Each
 * test checks the widget's visible state, whether act reported an error, and script side effects
 * in Mark.marks. The slideshow test polls with real sleeps, and the scratch-card test needs native
 * graphics and an image file copied into the app's files folder before start.
 */
package led.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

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

    /**
     * For example, op("EditBox", "Edit", "Clear") builds <A t="gui.EditBoxOperation"
     * EditBoxName="Edit" Operation="Clear"/>; it returns act's error flag.
     */
    private static boolean op(String type, String name, String operation) {
        return TableTest.act("<A t=\"gui." + type + "Operation\" " + type + "Name=\"" + name + "\" Operation=\"" + operation + "\"/>");
    }

    /**
     * Down time is 0 and event time is now. x is fixed at 40, the middle of the 80-wide card, so
     * only y changes between events.
     */
    private static void touch(View view, int action, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 40, y, 0));
    }

    @Test
    public void editBoxSetsTextQuietlyAndRunsItsHandlerOnTyping() {
        View root = TableTest.start("gui_widgets.led");
        // Startup may leave marks, so they are cleared and the checks below see only this test's.
        Mark.marks.clear();
        EditText edit = TableTest.find(root, EditText.class);
        assertEquals("Name", edit.getHint().toString());
        assertFalse(TableTest.act("<A t=\"gui.EditBoxOperation\" EditBoxName=\"Edit\" Operation=\"SetText\" Text=\"Ann\"/>"));
        assertEquals("Ann", edit.getText().toString());
        // SetText changes the text without running the handler, so no mark appears.
        assertEquals("[]", Mark.marks.toString());
        edit.setText("Bob");
        // Setting the text on the widget itself, as typing does, runs the handler with the new
        // text.
        assertEquals("[typed Bob]", Mark.marks.toString());
        assertFalse(op("EditBox", "Edit", "Clear"));
        assertEquals("", edit.getText().toString());
        // Paste is expected to report an error.
        assertTrue(op("EditBox", "Edit", "Paste"));
    }

    @Test
    public void passwordEditBoxTakesTextAndMasksIt() {
        LinearLayout series = TableTest.find(TableTest.start("gui_widgets.led"), LinearLayout.class);
        // The password box is the last child of the first LinearLayout found.
        EditText secret = (EditText) series.getChildAt(series.getChildCount() - 1);
        assertEquals("Password", secret.getHint().toString());
        // The input type joins the text class with the password variation.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, secret.getInputType());
        assertTrue(secret.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void progressBarShowsItsProgressAndTheIndicatorStopsAndStartsAgain() {
        View root = TableTest.start("gui_widgets.led");
        LinearLayout series = TableTest.find(root, LinearLayout.class);
        // Child 1 is the progress bar and child 2 is the indicator.
        ProgressBar bar = (ProgressBar) series.getChildAt(1), spinner = (ProgressBar) series.getChildAt(2);
        assertEquals(42, bar.getProgress());
        assertFalse(op("Indicator", "Spinner", "startAnimation"));
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertFalse(op("Indicator", "Spinner", "stopAnimation"));
        // stopAnimation hides the indicator with GONE, startAnimation shows it again, and spin
        // reports an error.
        assertEquals(View.GONE, spinner.getVisibility());
        assertFalse(op("Indicator", "Spinner", "startAnimation"));
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertTrue(op("Indicator", "Spinner", "spin"));
    }

    @Test
    public void hiddenHidesAnImageAProgressBarAScratchCardAndACarousel() {
        LinearLayout series = TableTest.find(TableTest.start("gui_hidden.led"), LinearLayout.class);
        // Each of the four views, an image, a progress bar, a scratch card and a carousel, must be
        // GONE.
        assertEquals(4, series.getChildCount());
        for (int i = 0; i < 4; i++)
            assertEquals("view " + i, View.GONE, series.getChildAt(i).getVisibility());
    }

    @Test
    public void pickerShowsItsTitlesAndPickingOneRunsOnPickWithIt() {
        View root = TableTest.start("gui_widgets.led");
        ListView picker = TableTest.find(root, ListView.class);
        assertEquals("\nTea\nCoffee", StartApp.visibleText(picker));
        Mark.marks.clear();
        // Clicking position 1 runs OnPick with the second title, Coffee.
        picker.performItemClick(picker.getChildAt(1), 1, 0);
        assertEquals("[picked Coffee]", Mark.marks.toString());
    }

    @Test
    public void layoutsPlaceTheirViewsBySizeAndPosition() {
        View root = TableTest.start("gui_widgets.led");
        LinearLayout series = TableTest.find(root, LinearLayout.class);
        // The series' parent frame also holds the grid, as its child 1.
        ViewGroup frame = (ViewGroup) series.getParent();
        assertEquals(LinearLayout.VERTICAL, series.getOrientation());
        assertEquals(300, series.getWidth());
        assertEquals(100, series.getChildAt(0).getHeight());
        // The second child starts where the first, 100 px tall, ends.
        assertEquals(100, series.getChildAt(1).getTop());
        assertEquals(200, series.getChildAt(1).getWidth());
        View grid = frame.getChildAt(1);
        assertEquals("Grid cell", StartApp.visibleText(grid).trim());
        // The grid's right and bottom edges sit 10 px and 20 px inside the frame's.
        assertEquals(frame.getWidth() - 10, grid.getRight());
        assertEquals(frame.getHeight() - 20, grid.getBottom());
        assertEquals(50, grid.getHeight());
        View cell = ((ViewGroup) grid).getChildAt(0);
        // The cell sits at left 5 and top 6 within the grid, and is 70 wide and 20 tall.
        assertEquals("5 6 70 20", cell.getLeft() + " " + cell.getTop() + " " + cell.getWidth() + " " + cell.getHeight());
    }

    @Test
    public void animatedViewsShowTheNamedViewsInTurnEverySpeedSeconds() throws Exception {
        View show = TableTest.find(TableTest.start("gui_widgets.led"), RelativeLayout.class);
        // No page shows until view names are set.
        assertEquals("", StartApp.visibleText(show));
        assertFalse(TableTest.act("<A t=\"gui.AnimatedViewsOperation\" AnimatedViewsName=\"Show\" Operation=\"SetViewNames\" ViewNames=\"P2,P1\"/>"));
        shadowOf(Looper.getMainLooper()).idle();
        // After SetViewNames and one idle, the first named page, P2, shows at once.
        assertEquals("\nSlide two", StartApp.visibleText(show));
        // Every second (Speed) the next page fades in over FadeDuration in the place of the one before.
        for (String next : new String[] {"\nSlide one", "\nSlide two"}) {
            // Same polling as SlideshowTest's waitFor: up to 30 rounds of a 100 ms real sleep plus
            // one second of looper time, stopping once the next page's text shows.
            for (int i = 0; i < 30 && !StartApp.visibleText(show).contains(next); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            assertEquals(next, StartApp.visibleText(show));
        }
        ((SlideshowView) ScriptRuntime.getForCurrentThread().getGlobal("Show")).reset(); // stops its timer
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scratchCardShowsItsImageFileReportsItsScratchedShareAndStartsNew() throws Exception {
        // The app's files are under its files folder (AndroidRootPath), as on a device.
        Context app = RuntimeEnvironment.getApplication();
        // The path is files folder, package name, led, dot.png. mkdirs creates any missing
        // folders, and REPLACE_EXISTING lets a rerun overwrite the file.
        File png = new File(app.getFilesDir(), app.getPackageName() + "/led/dot.png");
        png.getParentFile().mkdirs();
        Files.copy(Paths.get("src/test/assets/led/dot.png"), png.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The image is copied before start, so it is in place when the app builds the card.
        View root = TableTest.start("gui_widgets.led");
        ScratchView card = TableTest.find(root, ScratchView.class);
        Mark.marks.clear();
        // One stroke, 40 wide, down the middle of the 80x80 card clears half of it.
        touch(card, MotionEvent.ACTION_DOWN, -30);
        // Moving from y -30 to 110 overshoots the card's 80 px height, so the 40-wide stroke
        // covers it top to bottom: 40 × 80 = 3200 of 6400 px, or half.
        touch(card, MotionEvent.ACTION_MOVE, 110);
        touch(card, MotionEvent.ACTION_UP, 110);
        // StartNew reports no error, while Flip is expected to report one.
        assertFalse(op("ScratchCard", "Card", "StartNew"));
        assertTrue(op("ScratchCard", "Card", "Flip"));
        // The first mark comes from the stroke, 50 percent to eight decimals; the second, 0,
        // follows StartNew.
        assertEquals("[scratched 50.00000000, scratched 0.00000000]", Mark.marks.toString());
    }
}
