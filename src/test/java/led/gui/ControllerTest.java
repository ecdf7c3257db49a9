/*
 * Drives apps from the compiled test assets through the activity and reads each screen back with
 * StartApp.visibleText. The tests cover pushes, back buttons, the hardware back key, modals, tabs,
 * inflation and named controllers. click taps the first Button found and settles the main looper,
 * and build loads a script node inside a root call for the named-controller tests. The @After hook
 * clears the shared runtime and the static marks between tests.
 */
package led.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.android.MainActivity;
import app.core.BaseScope;
import app.core.Context2;
import app.core.LedData;
import app.core.ScriptRuntime;
import led.android.peugeot.StartApp;
import led.testapp.Mark;

/**
 * Screen controllers of the apps in src/test/assets/led/Compiled (nav_app.led, lost_app.led, back_app.led, leave_app.led, modal_app.led, tabs_app.led, inflate_app.led)
 * shown, switched and inflated through the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class ControllerTest {

    @After
    public void reset() {
        ScriptRuntime.resetAll();
        Mark.marks.clear();
    }

    /**
     * The Button is the first one in depth-first order; idling the main looper lets the posted
     * screen switch finish before the text is read.
     */
    private static String click(View root) {
        TableTest.find(root, Button.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return StartApp.visibleText(root);
    }

    @Test
    public void navigationPushesAFreshControllerAndSwitchesBackToTheRebuiltInflatedOne() {
        View root = TableTest.start("nav_app.led");
        assertEquals("\nHome", StartApp.visibleText(root));
        // Tapping Home's button pushes Details.
        assertEquals("\nDetails", click(root));
        // The Home controller is looked up by name on the runtime, and its current delegate is
        // kept so a later check can tell whether it was rebuilt.
        InflateViewController home = (InflateViewController) ((BaseScope) MainActivity.runtime).getChild("Home");
        FragmentContainer built = home.delegate;
        String inflate = "<A t=\"gui.InflateIViewControllerOperation\" InflateName=\"App/Home\" Operation=\"%s\"/>";
        // The two operation names give opposite results from TableTest.act.
        assertFalse(TableTest.act(String.format(inflate, "refresh")));
        assertTrue(TableTest.act(String.format(inflate, "Reload")));
        // Details' button switches back to Home, which after Reload is built on a fresh delegate.
        assertEquals("\nHome", click(root));
        assertNotSame(built, home.delegate);
        assertEquals("\nDetails", click(root));
        // Home's mark is recorded twice over the run.
        assertEquals("[home, home]", Mark.marks.toString());
    }

    @Test
    public void aPushToAMissingControllerLeavesHomeShownAndItsButtonsWorking() {
        View root = TableTest.start("lost_app.led");
        // The push to a controller that does not exist leaves Home shown, with both of its
        // buttons.
        assertEquals("\nLost\nDetails", click(root));
        ((ViewGroup) TableTest.find(root, Button.class).getParent()).getChildAt(1).performClick();
        // Home's second button, the sibling of the first, still works and pushes Details.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\nDetails", StartApp.visibleText(root));
    }

    @Test
    public void hardwareBackClicksTheShownBackButtonAndOnHomeLeavesTheActivity() throws InterruptedException {
        View root = TableTest.start("nav_app.led");
        assertEquals("\nDetails", click(root));
        // The root view's context is the activity.
        MainActivity activity = (MainActivity) root.getContext();
        // With Details shown, the back key clicks Details' back button, which returns to Home.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\nHome", StartApp.visibleText(root));
        Thread.sleep(2100); // the lag after a back click reads new Date(), which Robolectric's clock leaves alone
        activity.onBackPressed();
        // On Home, the back key pressed after the lag finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hardwareBackOnASecondPushedScreenClicksItsBackButtonAndShowsTheFirstAgain() {
        View root = TableTest.start("back_app.led");
        // The first push shows a screen with Back and Open third; its second button pushes a third
        // screen.
        assertEquals("\nBack\nOpen third", click(root));
        ((ViewGroup) TableTest.find(root, Button.class).getParent()).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\nBack to details", StartApp.visibleText(root));
        ((MainActivity) root.getContext()).onBackPressed();
        // The back key on the third screen clicks that screen's back button and shows the second
        // screen again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\nBack\nOpen third", StartApp.visibleText(root));
    }

    @Test
    public void detailsShownAgainKeepsTheBackKeyOnItsBackButtonUpToHome() throws InterruptedException {
        View root = TableTest.start("back_app.led");
        // Switching between Details and Home twice checks that repeated showings keep the back key
        // bound to Details' back button.
        for (int i = 0; i < 2; i++) {
            assertEquals("\nBack\nOpen third", click(root));
            assertEquals("\nHome", click(root));
        }
        assertEquals("\nBack\nOpen third", click(root));
        ((ViewGroup) TableTest.find(root, Button.class).getParent()).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = (MainActivity) root.getContext();
        // From the third screen, back returns to Details.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\nBack\nOpen third", StartApp.visibleText(root));
        Thread.sleep(2100); // the lag after a back click
        // From Details, back pressed after the lag returns to Home.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\nHome", StartApp.visibleText(root));
    }

    @Test
    public void aScreenWithAnEditBoxAndACarouselIsLeftByItsBackButton() {
        View root = TableTest.start("leave_app.led");
        // The edit box contributes an empty line, hence the blank entry before the three carousel
        // cards.
        assertEquals("\nBack\n\nCard Ann\nCard Bob\nCard Cy", click(root));
        // The back button returns to the first screen and records the left mark.
        assertEquals("\nOpen rich", click(root));
        assertEquals("[left]", Mark.marks.toString());
    }

    @Test
    public void modalShowsOverHomeAndCloseShowsHomeAgainWithItsWidgets() {
        View root = TableTest.start("modal_app.led");
        // Open shows the modal, which holds only Close; Close shows Home with its label and button
        // again.
        assertEquals("\nClose", click(root));
        assertEquals("\nHome\nOpen", click(root));
        assertEquals("\nClose", click(root));
    }

    @Test
    public void tabControllerShowsItsControllersTitlesAsTabsAndATapShowsThatController() {
        View root = TableTest.start("tabs_app.led");
        // The three titles are the tab buttons, and First is the content of the controller shown
        // at start.
        assertEquals("\nOne\nTwo\nThree\nFirst", StartApp.visibleText(root));
        ((ViewGroup) TableTest.find(root, Button.class).getParent()).getChildAt(1).performClick();
        // Tapping the second tab shows the second controller's content.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\nOne\nTwo\nThree\nSecond", StartApp.visibleText(root));
    }

    /** Builds a script node in a root call, as the app builds its screens. */
    private static Object build(String xml) {
        // Uses the runtime bound to the calling thread.
        ScriptRuntime runtime = ScriptRuntime.getForCurrentThread();
        Context2 call = runtime.beginRootCall(LedData.getNullInstance(), true);
        // endCall sits in finally, so the root call is closed even if loading throws.
        try {
            return runtime.loadStream(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), null);
        } finally {
            runtime.endCall(call);
        }
    }

    @Test
    public void namedGuiThatFindsNoGuiForwardsNothing() {
        TableTest.start("nav_app.led");
        String note = "<ScopeItem ScopeName=\"Note\" t=\"testapp.Mark\" Text=\"note\"/>";
        // Note names a scope item that is a Mark and Missing names nothing; the named GUI has to
        // forward nothing in both cases.
        for (String name : new String[] {"Note", "Missing"}) {
            ScreenController named = (ScreenController) build("<V t=\"gui.NamedIGUI\" Name=\"" + name + "\">" + note + "</V>");
            Context2 call = ScriptRuntime.getForCurrentThread().beginRootCall(LedData.getNullInstance(), true);
            try {
                // WILL_SHOW is handled inside a root call of its own, as an app event would be.
                named.handleEvent(VisibilityEvent.WILL_SHOW, null);
                // The name is the failure message, so a failure tells which of the two cases
                // broke.
                assertEquals(name, null, named.getView());
                assertFalse(named.isShowing());
            } finally {
                ScriptRuntime.getForCurrentThread().endCall(call);
            }
        }
    }

    @Test
    public void namedViewControllerThatFindsNoControllerForwardsNothing() {
        TableTest.start("nav_app.led");
        String note = "<ScopeItem ScopeName=\"Note\" t=\"testapp.Mark\" Text=\"note\"/>";
        for (String name : new String[] {"Note", "Missing"}) {
            FragmentContainer named = (FragmentContainer) build("<V t=\"gui.NamedIViewController\" Name=\"" + name + "\">" + note + "</V>");
            Context2 call = ScriptRuntime.getForCurrentThread().beginRootCall(LedData.getNullInstance(), true);
            try {
                // No fragment is found for either name, and onAppear must not run the Note mark.
                assertEquals(name, null, named.getFragment());
                named.onAppear();
            } finally {
                ScriptRuntime.getForCurrentThread().endCall(call);
            }
        }
        // The list holds only home, with no note from either onAppear.
        assertEquals("[home]", Mark.marks.toString());
    }

    @Test
    public void inflatedAppRunsAsTheRoot() {
        View root = TableTest.start("inflate_app.led");
        // The inflated definition becomes the root screen, and its load mark is recorded once.
        assertEquals("\nInflated", StartApp.visibleText(root));
        assertEquals("[load]", Mark.marks.toString());
    }
}
