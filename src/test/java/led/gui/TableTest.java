/*
 * Tests table apps and holds helpers that the other GUI tests share. start launches MainActivity
 * with a given startup file and returns the view under a fixed id. find does a depth-first search
 * for the first view of a type. act loads an XML action into the current runtime and runs it
 * inside a root call, returning whether that call reported an error. The tests read text with
 * StartApp.visibleText, click or scroll lists, and see script side effects in Mark.marks, which
 * reset clears along with the runtime.
 */
package led.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.android.MainActivity;
import app.core.Context2;
import app.core.LedData;
import app.core.ScriptRuntime;
import app.core.Task;
import led.android.peugeot.StartApp;
import led.testapp.Mark;

/**
 * Table apps (src/test/assets/led/Compiled/table_*.led) started through the activity, as the app runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class TableTest {

    /**
     * Mark.marks is static, so it is cleared here as well; otherwise marks from one test would
     * carry into the next.
     */
    @After
    public void reset() {
        ScriptRuntime.resetAll();
        Mark.marks.clear();
    }

    /**
     * The startup file is set before the activity is built, so setup runs the given app. Idling
     * the main looper then runs the work that startup posted.
     */
    static View start(String app) {
        MainActivity.setStartupFiles(app);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(1048576);
    }

    /**
     * Pre-order search: the view itself is checked before its children, and the first match in
     * child order wins. Returns null when nothing matches.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        // For a view that is not a ViewGroup the condition fails at once, so leaves end the search
        // without a cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Runs an action in a root call, as the app runs its events; true when it reported an error. */
    static boolean act(String xml) {
        // Opens a root call on the null data instance, as app events do. endCall in finally closes
        // the call even if loading or executing throws, and its result becomes the error flag; a
        // thrown exception still propagates after endCall.
        Context2 call = ScriptRuntime.getForCurrentThread().beginRootCall(LedData.getNullInstance(), true);
        boolean error;
        // The XML is encoded as UTF-8 and parsed by the runtime. Its root element must load as a
        // Task or the cast throws.
        try {
            ((Task) ScriptRuntime.getForCurrentThread().loadStream(
                    new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), null)).execute();
        } finally {
            error = ScriptRuntime.getForCurrentThread().endCall(call);
        }
        return error;
    }

    @Test
    public void tableShowsItsRowsAndRunsOnClickWithTheRow() {
        View root = start("table_app.led");
        // The rows show the values 1 to 3 against the indices 0 to 2.
        assertEquals("\nRow 0: 1\nRow 1: 2\nRow 2: 3", StartApp.visibleText(root));
        ListView list = find(root, ListView.class);
        // Clicking position 1 runs OnClick with the second row, whose value is 2, hence "clicked
        // 2".
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals("clicked 2", Mark.marks.get(0));
    }
    /**
     * A JSON array wrapping one list that holds a single section, titled A, with the single item
     * a1.
     */
    private static final String SECTIONS = "[[{\"Title\":\"A\",\"items\":[\"a1\"]}]]";

    /** Sets the table Rows' variable to JSON data and updates the table, as a script does; true on an error. */
    private static boolean change(String variable, String json, String otherVariable, String otherJson) {
        // SetVar template: the first %s is the variable under {Rows} and the second is the JSON.
        // The JSON sits in single quotes, so its double quotes need no escaping, but it must hold
        // no single quote.
        String set = "<Action t=\"crux.SetVar\" Name=\"{Rows}/%s\"><Value t=\"crux.AsData\" Inline=\"N\" SourceType=\"JSON\" Source='%s'/></Action>";
        // Both variables are set before UpdateViewContent runs on Rows, so the table reloads with
        // both new values in place, all within one root call.
        return act("<A t=\"crux.Actions\">" + String.format(set, variable, json) + String.format(set, otherVariable, otherJson)
                + "<Action t=\"gui.GUIOperation\" Operation=\"UpdateViewContent\"><View t=\"gui.NamedIGUI\" Name=\"Rows\"/></Action></A>");
    }

    @Test
    public void flatTableWhoseRowsGiveWayToSectionsUpdatesWithoutError() {
        View root = start("table_change.led");
        assertEquals("\nRow 1\nRow 2", StartApp.visibleText(root));
        // Emptying rows while sections gains a section turns the flat table into a sectioned one.
        assertFalse(change("rows", "[]", "sections", SECTIONS));
    }

    @Test
    public void sectionedTableThatGetsRowsUpdatesWithoutError() {
        View root = start("table_change_sections.led");
        assertEquals("\n0 A\nRow a1", StartApp.visibleText(root));
        // The reverse case: a sectioned table whose rows gain the single value 7.
        assertFalse(change("rows", "[7]", "sections", SECTIONS));
    }

    @Test
    public void rowsBuiltAfterAScrollHasStoppedRunTheirLazyLoad() {
        View root = start("table_change.led");
        ListView list = find(root, ListView.class);
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // A touch-scroll followed by idle, sent through the list's own listener, leaves the table
        // in its stopped-scroll state before the rows change.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Marks from startup are dropped, so only loads run for the new rows count.
        Mark.marks.clear();
        assertFalse(change("rows", "[3,4,5]", "sections", "[]"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\nRow 3\nRow 4\nRow 5", StartApp.visibleText(root));
        // The last new row, 5, must have run its lazy load; on failure the message shows every
        // mark.
        assertTrue(Mark.marks.toString(), Mark.marks.contains("load 5"));
    }

    @Test
    public void sectionedTableShowsHeadersAndRowsAndMovesToASection() {
        View root = start("table_sections.led");
        assertEquals("\n0 A\n0 a1\n1 a2", StartApp.visibleText(root));
        // Moving to section 1 reports no error, while Sort is expected to report one.
        assertFalse(act("<A t=\"gui.TableOperation\" TableName=\"Sections\" Operation=\"moveToSection\" SectionIndex=\"1\"/>"));
        assertTrue(act("<A t=\"gui.TableOperation\" TableName=\"Sections\" Operation=\"Sort\"/>"));
        shadowOf(Looper.getMainLooper()).idle();
        // Flat positions count headers and items together: A at 0, a1 at 1, a2 at 2, so header B
        // sits at 3.
        assertEquals(3, find(root, ExpandableListView.class).getSelectedItemPosition());
        assertEquals("\n1 a2\n1 B\n0 b1", StartApp.visibleText(root));
    }
}
