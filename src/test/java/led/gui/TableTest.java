package led.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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

    @After
    public void reset() {
        ScriptRuntime.resetAll();
        Mark.marks.clear();
    }

    static View start(String app) {
        MainActivity.setStartupFiles(app);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(1048576);
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Runs an action in a root call, as the app runs its events; true when it reported an error. */
    static boolean act(String xml) {
        Context2 call = ScriptRuntime.getForCurrentThread().beginRootCall(LedData.getNullInstance(), true);
        boolean error;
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
        assertEquals("\nRow 0: 1\nRow 1: 2\nRow 2: 3", StartApp.visibleText(root));
        ListView list = find(root, ListView.class);
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals("clicked 2", Mark.marks.get(0));
    }
    @Test
    public void sectionedTableShowsHeadersAndRowsAndMovesToASection() {
        View root = start("table_sections.led");
        assertEquals("\n0 A\n0 a1\n1 a2", StartApp.visibleText(root));
        assertFalse(act("<A t=\"gui.TableOperation\" TableName=\"Sections\" Operation=\"moveToSection\" SectionIndex=\"1\"/>"));
        assertTrue(act("<A t=\"gui.TableOperation\" TableName=\"Sections\" Operation=\"Sort\"/>"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, find(root, ExpandableListView.class).getSelectedItemPosition());
        assertEquals("\n1 a2\n1 B\n0 b1", StartApp.visibleText(root));
    }
}
