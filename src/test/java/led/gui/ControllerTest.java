package led.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.android.MainActivity;
import app.core.BaseScope;
import app.core.ScriptRuntime;
import led.android.peugeot.StartApp;
import led.testapp.Mark;

/**
 * Screen controllers of nav_app.led (src/test/assets/led/Compiled) shown, switched and inflated through the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class ControllerTest {

    @After
    public void reset() {
        ScriptRuntime.resetAll();
        Mark.marks.clear();
    }

    private static String click(View root) {
        TableTest.find(root, Button.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return StartApp.visibleText(root);
    }

    @Test
    public void navigationPushesAFreshControllerAndSwitchesBackToTheRebuiltInflatedOne() {
        View root = TableTest.start("nav_app.led");
        assertEquals("\nHome", StartApp.visibleText(root));
        assertEquals("\nDetails", click(root));
        InflateViewController home = (InflateViewController) ((BaseScope) MainActivity.runtime).getChild("Home");
        FragmentContainer built = home.delegate;
        String inflate = "<A t=\"gui.InflateIViewControllerOperation\" InflateName=\"App/Home\" Operation=\"%s\"/>";
        assertFalse(TableTest.act(String.format(inflate, "refresh")));
        assertTrue(TableTest.act(String.format(inflate, "Reload")));
        assertEquals("\nHome", click(root));
        assertNotSame(built, home.delegate);
        assertEquals("\nDetails", click(root));
        assertEquals("[home, home]", Mark.marks.toString());
    }

    @Test
    public void inflatedAppRunsAsTheRootAndItsNoOpOperationsRunNothing() {
        View root = TableTest.start("inflate_app.led");
        assertEquals("\nInflated", StartApp.visibleText(root));
        assertFalse(TableTest.act("<A t=\"crux.Actions\"><Action t=\"gui.ShowActionList\"><TitledAction Title=\"No\">"
                + "<Action t=\"testapp.Mark\" Text=\"no\"/></TitledAction></Action><Action t=\"gui.InflateIGUIOperation\"/>"
                + "<Action t=\"testapp.Mark\" Text=\"after\"/></A>"));
        assertEquals("[load, after]", Mark.marks.toString());
    }

    private static String named(String field, String name) {
        return "<" + field + " t=\"gui.NamedIViewController\" Name=\"App/" + name + "\"/>";
    }

    private static String act(View root, String xml) {
        assertFalse(TableTest.act(xml));
        shadowOf(Looper.getMainLooper()).idle();
        return StartApp.visibleText(root);
    }

    @Test
    public void modalOpensAnInitializedControllerOverAnotherAndDismissReturnsToIt() {
        View root = TableTest.start("nav_app.led");
        assertEquals("\nSheet", act(root, "<A t=\"crux.Actions\"><Action t=\"gui.GUIOperation\" Operation=\"InitializeController\">"
                + named("Controller", "Sheet") + "</Action><Action t=\"gui.GUIOperation\" Operation=\"UpdateControllerContent\">"
                + named("Controller", "Sheet") + "</Action><Action t=\"gui.ShowModal\">" + named("TargetController", "Sheet")
                + named("OpensOnController", "Home") + "</Action></A>"));
        assertEquals("\nHome", act(root, "<A t=\"gui.DismissModal\">" + named("TargetController", "Sheet") + "</A>"));
    }
}
