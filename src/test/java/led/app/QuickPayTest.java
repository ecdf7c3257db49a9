/*
 * Checks the quick pay app's exchanges with its host. A broadcast from the host comes back as a
 * reply broadcast, and the dismiss operation hands a result back and finishes the activity.
 */
package led.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import led.testapp.PlatformTestBase;

public class QuickPayTest extends PlatformTestBase {

    @Test
    public void aHostMessageComesBackThroughGenericCallback() {
        // The incoming text travels in the extra keyed "led.celleb.MESSAGE".
        activity.sendBroadcast(new Intent("led.android.RECIEVE_MESSAGE").putExtra("led.celleb.MESSAGE", "pay 5"));
        idle();
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The reply is the last broadcast sent; it carries the same text under the extra keyed by
        // its own action name.
        Intent reply = sent.get(sent.size() - 1);
        assertEquals("from.led.MESSAGE", reply.getAction());
        assertEquals("pay 5", reply.getStringExtra("from.led.MESSAGE"));
    }

    @Test
    public void dismissReturnsTheScreenToTheHostAndUnknownIsAnError() {
        run("<Q t=\"app.QuickPayAppOperation\" Operation=\"DismissAndDisplayScreen\" ScreenName=\"Receipt\"/>");
        // The result intent's action carries the ScreenName, and the activity finishes so the host
        // can take over.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Receipt", shadowOf(activity).getResultIntent().getAction());
        assertTrue(activity.isFinishing());
        // run returns null for the operation name Refund, which the handler does not know.
        assertNull(run("<Q t=\"app.QuickPayAppOperation\" Operation=\"Refund\"/>"));
    }
}
