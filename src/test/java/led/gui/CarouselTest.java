/*
 * Starts the carousel app through TableTest.start and taps cards shown beside the current page;
 * each tap records the tapped page's item through Mark. The @After hook clears the shared runtime
 * state and the static mark list, so the next test starts empty.
 */
package led.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.ScriptRuntime;
import led.testapp.Mark;

/**
 * The carousel app (src/test/assets/led/Compiled/gui_carousel.led) started through the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class CarouselTest {

    @After
    public void reset() {
        ScriptRuntime.resetAll();
        Mark.marks.clear();
    }

    /**
     * Searches depth first, checking a view before its children, for the first TextView whose
     * whole text equals text; returns null if none matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    public void tappingAPageBesideTheCurrentOneRunsOnClickWithThatPagesItem() {
        View frame = TableTest.start("gui_carousel.led");
        // The pager opens at index 1, so the tapped cards include pages lying on either side of
        // the current one.
        assertEquals(1, TableTest.find(frame, ViewPager.class).getCurrentItem());
        findText(frame, "Card Cy").performClick();
        findText(frame, "Card Ann").performClick();
        findText(frame, "Card Bob").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the looper has run the posted work, the marks appear in tap order.
        assertEquals("[Cy, Ann, Bob]", Mark.marks.toString());
    }
}
