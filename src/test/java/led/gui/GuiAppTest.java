/*
 * Starts app definitions from the test assets through MainActivity and checks what the screens
 * show and do. The tests cover layout sizes, alerts, pagers, a map, a web view and its script
 * bridge, bundled images and URL opening. run executes a script in its own root call and reports
 * whether an error was recorded. Robolectric shadows supply the dialogs, started intents and web
 * view state. The @After hook clears the shared runtime and the static marks between tests.
 */
package led.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedDrawable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Intent;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import app.android.MainActivity;
import app.core.Context2;
import app.core.LedData;
import app.core.ScriptRuntime;
import app.core.Task;
import led.android.peugeot.StartApp;
import led.testapp.Mark;

/**
 * App definitions from the test assets, started through the activity as the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public class GuiAppTest {
    /**
     * Set by start and read by nextStarted.
     */
    private MainActivity activity;

    @After
    public void reset() {
        ScriptRuntime.resetAll();
        Mark.marks.clear();
    }

    private View start(String app) {
        // The startup file is set before the activity is built, so the new activity starts that
        // app.
        MainActivity.setStartupFiles(app);
        // setup runs the activity through its start-up lifecycle; idling the main looper then
        // finishes the work the start posted.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the view with this id; the tests search it for the app's widgets.
        return activity.findViewById(1048576);
    }

    /** Runs a task's XML in a root call, as the app runs its events; tells whether it reported an error. */
    private static boolean run(String xml) {
        // Uses the runtime bound to the current thread.
        ScriptRuntime runtime = ScriptRuntime.getForCurrentThread();
        Context2 context = runtime.beginRootCall(LedData.getNullInstance(), true);
        try {
            ((Task) runtime.loadStream(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), null)).execute();
            // The error flag is read from the call's context before endCall closes the call.
            return runtime.getContext().hasErrorReport();
        } finally {
            runtime.endCall(context);
        }
    }

    /**
     * Pops the next intent the activity started, as recorded by its shadow.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Searches depth first, checking a view before its children, and returns the first view of the
     * type, the starting view included, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void linearLayoutPlacesLabelsBySizeWeightAndPosition() {
        View frame = start("gui_layout.led");
        LinearLayout row = find(frame, LinearLayout.class);
        // The row's first two children are the two labels, left then right.
        TextView left = (TextView) row.getChildAt(0), right = (TextView) row.getChildAt(1);
        assertEquals("Left", left.getText().toString());
        // Left has a fixed width of 100 at an offset of 10, and right fills the rest by weight.
        // With a row 500 wide, right gets 500 - 110 = 390.
        assertEquals(100, left.getWidth());
        assertEquals(10, left.getLeft());
        assertEquals(row.getWidth() - 110, right.getWidth());
    }

    @Test
    public void alertShowsItsTitleAndRunsTheChosenAction() {
        View frame = start("gui_alert.led");
        assertTrue(StartApp.visibleText(frame).contains("Home"));
        // The alert opens as the app starts, so the latest dialog is the app's.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Sure?", shadowOf(dialog).getTitle().toString());
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        // Clicking the neutral button, Later, runs its action, which records later once the looper
        // runs.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[later]", Mark.marks.toString());
    }

    @Test
    public void pagerStartsAtItsIndexAndClickRunsWithTheCurrentItem() {
        View frame = start("gui_pager.led");
        ViewPager pager = find(frame, ViewPager.class);
        // The pager opens at index 1, showing Bob's card.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(StartApp.visibleText(frame).contains("Card Bob"));
        // Passing false turns off the smooth scroll, so the page changes at once.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartApp.visibleText(frame).contains("Card Cy"));
        // The pager's last child is taken as the page just shown; clicking its label runs the
        // action with the current item, Cy.
        find(pager.getChildAt(pager.getChildCount() - 1), TextView.class).performClick();
        assertEquals("[Cy]", Mark.marks.toString());
    }

    @Test
    public void mapPlacesTheMarkersSetBeforeItWasShownAndTakesTheFlagAtOnce() {
        View frame = start("gui_map.led");
        // A second idle lets the markers set before the map was shown be placed.
        shadowOf(Looper.getMainLooper()).idle();
        // Each marker's text is preceded by U+200E, the left-to-right mark; the visible text
        // doubles as the failure message.
        assertTrue(StartApp.visibleText(frame), StartApp.visibleText(frame).contains("\u200eMain St \u200eCafe"));
        // false means the operation reported no error.
        assertEquals(false, run("<A t=\"gui.MapViewOperation\" MapViewName=\"Map\" Operation=\"setShowsUserLocation\" ShowsUserLocation=\"Y\"/>"));
        // The map is the parent of the first TextView found. Its dark gray background is checked
        // right after the operation, with no idle, to show the flag took effect at once.
        View map = (View) find(frame, TextView.class).getParent();
        assertEquals(Color.DKGRAY, ((ColorDrawable) map.getBackground()).getColor());
    }

    @Test
    public void webViewLoadsTheHtmlOfItsOperation() {
        View frame = start("gui_web.led");
        android.webkit.WebView web = find(frame, android.webkit.WebView.class);
        // The shadow records the HTML that the operation passed to loadDataWithBaseURL.
        assertEquals("<b>Hi</b>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        // Page-finished is fired by hand, and no call context may be left open on the thread
        // afterwards.
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        assertEquals(null, ScriptRuntime.getForCurrentThread().getContext());
    }

    @Test
    public void imageIsDecodedFromABundledAsset() throws Exception {
        View frame = start("gui_image.led");
        ImageView image = find(frame, ImageView.class);
        // The bitmap is decoded off the main thread, so this polls up to 100 times, 20 ms apart,
        // idling the looper each time to deliver the result.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(image.getDrawable());
        // The bundled asset decodes to a bitmap 3 pixels wide.
        assertEquals(3, ((RoundedDrawable) image.getDrawable()).getSourceBitmap().getWidth());
    }

    @Test
    public void imageClearedAndSetBackToTheSamePathShowsItAgain() throws Exception {
        View frame = start("gui_image.led");
        ImageView image = find(frame, ImageView.class);
        // Redraws the view named Pic from its current data.
        String update = "<Action t=\"gui.GUIOperation\" Operation=\"UpdateViewContent\"><View t=\"gui.NamedIGUI\" Name=\"Pic\"/></Action>";
        // Sets img under the Pic scope to the given path, then redraws Pic.
        String set = "<A t=\"crux.Actions\"><Action t=\"crux.SetVar\" Name=\"{Pic}/img\"><Value t=\"crux.AsString\" Value=\"%s\"/></Action>" + update + "</A>";
        assertNotNull(loadedBitmap(image));
        // With the path cleared, the image is hidden and holds no drawable.
        assertEquals(false, run(String.format(set, "")));
        assertEquals(View.GONE, image.getVisibility());
        assertEquals(null, image.getDrawable());
        // Setting the path back shows the image again and loads its bitmap anew.
        assertEquals(false, run(String.format(set, "dot.png")));
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(loadedBitmap(image));
    }

    /** Waits for the image's bitmap, which a background task decodes; null if none comes. */
    private static android.graphics.Bitmap loadedBitmap(ImageView image) throws InterruptedException {
        // Each round idles first, so a result posted by the background decode gets applied, then
        // checks the drawable. It gives up with null after about 2 seconds.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (image.getDrawable() instanceof RoundedDrawable)
                return ((RoundedDrawable) image.getDrawable()).getSourceBitmap();
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void webPageMessagesSentTogetherRunOnActionEachWithItsOwnPayload() throws Exception {
        View frame = start("gui_web.led");
        android.webkit.WebView web = find(frame, android.webkit.WebView.class);
        // A page is loaded first; the object registered under the name Android is what the page
        // calls into.
        assertEquals(false, run("<A t=\"gui.WebViewOperation\" WebViewName=\"Web\" Operation=\"LoadUrl\" Url=\"about:blank\"/>"));
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("Android");
        // The page calls the bridge on a thread of its own; both calls arrive before the UI thread runs.
        Thread page = new Thread(() -> {
            bridge.deviceCallback("{\"n\":1}");
            bridge.deviceCallback("{\"n\":2}");
        });
        page.start();
        // join guarantees that both calls are queued before the main looper runs.
        page.join();
        // Marks from earlier work are dropped, so only the bridge's actions are counted.
        Mark.marks.clear();
        shadowOf(Looper.getMainLooper()).idle();
        // Each callback runs the page's action once, with its own payload, in the order sent.
        assertEquals("[action {\"n\":1}, action {\"n\":2}]", Mark.marks.toString());
    }

    @Test
    public void carouselPagesThroughItsItems() {
        View frame = start("gui_carousel.led");
        ViewPager pager = find(frame, ViewPager.class);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartApp.visibleText(frame).contains("Card Cy"));
    }

    @Test
    public void alertCancelRunsNothingAndAnUnknownOperationIsAnError() {
        start("test_app.led");
        String alert = "<A t=\"gui.AlertOperation\" AlertName=\"Ask\" Operation=\"%s\">"
                + "<ScopeItem ScopeName=\"Ask\" t=\"gui.Alert\" Title=\"T\" Message=\"M\"/></A>";
        // show reports no error and opens the alert.
        assertEquals(false, run(String.format(alert, "show")));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        Mark.marks.clear();
        // The cancel button runs no action, so no mark is added.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(Mark.marks.isEmpty());
        // An operation name the alert does not know reports an error.
        assertTrue(run(String.format(alert, "blink")));
    }

    @Test
    public void openUrlCallsTelLinksOffersNavigationAndViewsOtherUrls() {
        start("test_app.led");
        String open = "<A t=\"gui.AppOperation\" Operation=\"OpenUrl\" Url=\"%s\"/>";
        run(String.format(open, "https://hotels.example/"));
        // An ordinary web URL starts ACTION_VIEW for that same URL.
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW + " https://hotels.example/", view.getAction() + " " + view.getData());
        run(String.format(open, "telprompt:123"));
        Intent call = nextStarted();
        // telprompt: is rewritten to a tel: URI and started as ACTION_CALL.
        assertEquals(Intent.ACTION_CALL + " tel:123", call.getAction() + " " + call.getData());
        run(String.format(open, "navigate://?32.1,34.8"));
        // A navigate URL opens a chooser dialog rather than starting an activity.
        AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(chooser).clickOnItem(0);
        // The first choice turns the coordinates after "?" into the ll= parameter of a navigation
        // URI, with navigate=yes.
        assertEquals("waze://?ll=32.1,34.8&navigate=yes", nextStarted().getData().toString());
    }
}
