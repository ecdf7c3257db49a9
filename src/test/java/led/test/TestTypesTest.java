/*
 * Checks the test types: the base default Houston fills a missing One, a sub type appends its own
 * false field after the base's values, and InternalPTTest lists each point child as (X,Y), joined
 * by semicolons, whether the child is tagged P or Point.
 */
package led.test;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.core.ScriptTestBase;

public class TestTypesTest extends ScriptTestBase {

    @Test
    public void inheritanceTypesApplyTheirDefaults() {
        assertEquals("Houston,2", eval("<B t=\"test.InheritanceTestBase\" Two=\"2\"/>").getString());
        assertEquals("Apollo,3,false", eval("<S t=\"test.InheritanceTestSub\" One=\"Apollo\" Two=\"3\"/>").getString());
    }

    @Test
    public void internalTypeBuildsItsPointChildren() {
        assertEquals("(1,2);(3,4);(5,6)", eval("<I t=\"test.InternalPTTest\"><P X=\"1\" Y=\"2\"/>"
                + "<Point X=\"3\" Y=\"4\"/><Point X=\"5\" Y=\"6\"/></I>").getString());
    }
}
