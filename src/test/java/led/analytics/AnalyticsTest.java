/*
 * Drives an analytics manager through scripts. Each script declares the manager under the scope
 * name GA and runs one AnalyticsOperation per operation string, in the order given. Hits are
 * observed as entries the shadow log captured under the analytics tag.
 */
package led.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import led.testapp.PlatformTestBase;

public class AnalyticsTest extends PlatformTestBase {

    /**
     * Each operation string is split at its first space: the word before it becomes the Operation
     * attribute and the rest is the XML placed inside Params. For example, "sendhit <Data
     * screen=\"Home\"/>" gives Operation="sendhit" with the Data element as its params. A string
     * without a space makes indexOf return -1, and substring(0, -1) then throws.
     */
    private static String script(String... operations) {
        StringBuilder xml = new StringBuilder("<R t=\"crux.Actions\"><ScopeItem ScopeName=\"GA\" t=\"analytics.AnalyticsManager\"/>");
        for (String op : operations) {
            xml.append("<Action t=\"analytics.AnalyticsOperation\" AnalyticsManagerName=\"GA\" Operation=\"")
                    .append(op.substring(0, op.indexOf(' '))).append("\"><Params t=\"crux.AsData\">")
                    .append(op.substring(op.indexOf(' ') + 1)).append("</Params></Action>");
        }
        return xml.append("</R>").toString();
    }

    @Test
    public void hitsGoToEveryConfiguredTrackerOnceInitialised() {
        run(script("sendhit <Data screen=\"Early\"/>"));
        // A hit sent before init produces no log entry.
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").isEmpty());
        run(script("init <Data><analyticsIds><Google>UA-1</Google><Google>UA-2</Google></analyticsIds></Data>",
                "sendhit <Data screen=\"Home\"/>"));
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("GoogleAnalytics");
        // After init with two ids, the single hit is logged once per id, in the order the ids were
        // given.
        assertEquals(2, hits.size());
        assertEquals("UA-1 {screen=Home}", hits.get(0).msg);
        assertEquals("UA-2 {screen=Home}", hits.get(1).msg);
        assertNull(run(script("flush <Data/>")));
    }
}
