package led.push;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.util.Collection;

import org.junit.Test;

import com.parse.PushService;

import led.testapp.Mark;
import led.testapp.PlatformTestBase;

public class PushOperationTest extends PlatformTestBase {

    @Test
    public void registerRunsOnPushRegisteredAndSubscribeRecordsTheChannel() throws Exception {
        run("<P t=\"push.PushOperation\" Operation=\"Register\"/>");
        assertEquals(asList("registered deviceToken"), Mark.marks);

        run("<P t=\"push.PushOperation\" Operation=\"SubscribeToChannel\" Channel=\"news\"/>");
        Field channels = PushService.class.getDeclaredField("channels");
        channels.setAccessible(true);
        assertEquals(true, ((Collection<?>) channels.get(null)).contains("news"));

        assertEquals("false", run("<P t=\"push.PushOperation\" Operation=\"status\"/>").getString());
        assertNull(run("<P t=\"push.PushOperation\" Operation=\"Unsubscribe\"/>"));
    }
}
