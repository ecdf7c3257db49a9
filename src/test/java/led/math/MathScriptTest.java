/*
 * Checks integer mod and div, a double product and the hash of the input text, joined with commas
 * in one result.
 */
package led.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.core.LedData;
import app.core.ScriptTestBase;

public class MathScriptTest extends ScriptTestBase {

    /** Integer and double operators, and the hash of the input text. */
    @Test
    public void arithmetic() {
        String xml = "<R t=\"list.Concat\">"
                + "<Source t=\"math.IntegerOperation\" Operator=\"mod\" Operand1=\"17\" Operand2=\"5\"/>"
                + "<Source t=\"math.IntegerOperation\" Operator=\"div\" Operand1=\"17\" Operand2=\"5\"/>"
                + "<Source t=\"math.DoubleOperation\" Operator=\"mul\" Operand1=\"1.5\" Operand2=\"3\"/>"
                + "<Source t=\"math.HashStringToNumber\"/>"
                + "</R>";
        // 17 mod 5 is 2, and 17 div 5 truncates to 3. 1.5 times 3 prints with eight decimals, and
        // the hash equals String.hashCode of the input abc.
        assertEquals("2,3,4.50000000," + "abc".hashCode(), eval(xml, LedData.wrap("abc")).getString());
    }
}
