/*
 * Drives push.PushOperation through one started app. Register must run the app's push-registered
 * action, which records a Mark. SubscribeToChannel must log under the PushOperation tag. status
 * answers the text false.
 */
package led.push;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import led.testapp.Mark;
import led.testapp.PlatformTestBase;

public class PushOperationTest extends PlatformTestBase {

    @Test
    public void registerRunsOnPushRegisteredAndSubscribeHandsTheChannelOn() throws Exception {
        run("<P t=\"push.PushOperation\" Operation=\"Register\"/>");
        assertEquals(asList("registered deviceToken"), Mark.marks);

        run("<P t=\"push.PushOperation\" Operation=\"SubscribeToChannel\" Channel=\"news\"/>");
        // logged only once the activity has handed the channel on to the push service
        assertEquals("SubscribeToChannel", ShadowLog.getLogsForTag("PushOperation").get(1).msg);

        assertEquals("false", run("<P t=\"push.PushOperation\" Operation=\"status\"/>").getString());
        // run() gives null both when the script yields no result and when an error was reported,
        // so this only shows that Unsubscribe produces nothing usable.
        assertNull(run("<P t=\"push.PushOperation\" Operation=\"Unsubscribe\"/>"));
    }
}
