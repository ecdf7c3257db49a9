/*
 * Evaluates condition and comparison steps inside one list.Concat and checks the comma-joined
 * results. It then checks that map equality ignores key order but not extra keys.
 */
package led.is;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.core.ScriptTestBase;

public class ConditionsScriptTest extends ScriptTestBase {

    /** All, One, Not and Equal; Compare by text, as integers and with the base comperator. */
    @Test
    public void conditionsAndComparisons() {
        String xml = "<R t=\"list.Concat\">"
                + "<Source t=\"is.All\"><Condition t=\"is.Equal\" Source=\"a\" To=\"a\"/><Condition t=\"is.Not\" Condition=\"N\"/></Source>"
                + "<Source t=\"is.One\"><Condition t=\"is.Equal\" Source=\"a\" To=\"b\"/><Condition t=\"is.Not\" Condition=\"Y\"/></Source>"
                + "<Source t=\"crux.Compare\" Source=\"9\" To=\"10\"/>"
                + "<Source t=\"crux.Compare\" Source=\"9\" To=\"10\"><Comperator t=\"list.StringComperator\" AsIntegers=\"Y\"/></Source>"
                + "<Source t=\"crux.Compare\" Source=\"9\" To=\"10\"><Comperator t=\"list.Comperator\"/></Source>"
                + "</R>";
        // All gives true because both conditions hold, and One gives false because neither does.
        // Comparing "9" with "10" as text gives 8, the gap between '9' and '1'. Compared as
        // integers it gives -1, and with the base Comperator it gives 0.
        assertEquals("true,false,8,-1,0", eval(xml).getString());
    }
    /** Maps are equal only with the same keys and values. */
    @Test
    public void mapsWithExtraKeysDiffer() {
        // The first pair differs by the extra key b, so it is false; the second has the same pairs
        // in another order, so it is true.
        assertEquals("false,true", eval("<R t=\"list.Concat\">"
                + "<Source t=\"is.Equal\"><Source t=\"crux.AsData\"><Data a=\"1\"/></Source><To t=\"crux.AsData\"><Data a=\"1\" b=\"2\"/></To></Source>"
                + "<Source t=\"is.Equal\"><Source t=\"crux.AsData\"><Data a=\"1\" b=\"2\"/></Source><To t=\"crux.AsData\"><Data b=\"2\" a=\"1\"/></To></Source>"
                + "</R>").getString());
    }
}
