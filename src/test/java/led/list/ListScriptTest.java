/*
 * Exercises the list steps through small scripts. run joins their outputs with "|" and passes IN
 * as input data: two g groups holding the c elements x, y and z. nums and each build the markup
 * for GenNumbers sources and for Foreach loops that print a template per element.
 */
package led.list;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.core.ScriptTestBase;

public class ListScriptTest extends ScriptTestBase {

    private static final String IN = "<In><g n=\"1\"><c v=\"x\"/><c v=\"y\"/></g><g n=\"2\"><c v=\"z\"/></g></In>";

    private String run(String source) throws Exception {
        return eval("<R t=\"list.Concat\" Separator=\"|\">" + source + "</R>", data(IN)).getString();
    }

    private static String nums(String attrs) {
        return "<Source t=\"list.GenNumbers\" " + attrs + "/>";
    }

    private static String each(String source, String item) {
        return "<Source t=\"list.Foreach\">" + source + "<Do t=\"crux.AsString\" Value=\"" + item + "\"/></Source>";
    }

    /** Each list type, with %...% paths read against every element: "." the element, "$Original" the loop's input. */
    @Test
    public void listsAreBuiltFilteredSortedAndReshaped() throws Exception {
        // The c elements of both groups, as one flat list of three.
        String cs = "<Source t=\"list.Flatten\"><Source t=\"list.XPath\" XPath=\"g/c\"/></Source>";
        // Count gives 3 and CopiesOf repeats k twice. GenNumbers from 1 to 7 in steps of 3 gives
        // 1, 4, 7, and GenStrings gives two numbers zero-padded to length 3.
        assertEquals("3|k|k|1|4|7|001|002", run("<Source t=\"list.Count\">" + cs + "</Source>"
                + "<Source t=\"list.CopiesOf\" Count=\"2\" Source=\"k\"/>" + nums("To=\"7\" Jump=\"3\"")
                + "<Source t=\"list.GenStrings\" Count=\"2\" Length=\"3\"/>"));
        // The first filter drops the y element. The second stops at the first 4, which is at index
        // 3 of the default numbers, so indexes start at 0. The last loop appends n=1 from IN's
        // first g to each of 1 and 2.
        assertEquals("x|z|3:4|11|21", run(each("<Source t=\"list.Filter\">" + cs
                + "<Condition t=\"is.Not\"><Condition t=\"is.Equal\" Source=\"%v%\" To=\"y\"/></Condition></Source>", "%v%")
                + each("<Source t=\"list.Filter\" OnlyFirst=\"Y\" ReturnWithIndex=\"Y\">" + nums("")
                + "<Condition t=\"is.Equal\" Source=\"%.%\" To=\"4\"/></Source>", "%Index%:%Value%")
                + each("<Source t=\"list.GenNumbers\" To=\"2\"/>", "%.%%$Original/g[0]/n%")));
        // Chunks of at most two items: [1,2], [3,4] and [5].
        String chunks = "<Source t=\"list.IntoChunks\" Size=\"2\">" + nums("To=\"5\"") + "</Source>";
        // Join pairs items by position and stops with the shorter list, so the number 3 gets no
        // partner. Union keeps 1, 2, 5, 6 in order.
        assertEquals("1+2|3+4|5|1|2|3|4|5|1+001|2+002|1|2|5|6", run(
                "<Source t=\"list.Foreach\">" + chunks + "<Do t=\"list.Concat\" Separator=\"+\"/></Source>"
                + "<Source t=\"list.Flatten\">" + chunks + "</Source>"
                + "<Source t=\"list.Foreach\"><Source t=\"list.Join\">" + nums("To=\"3\"")
                + "<Source t=\"list.GenStrings\" Count=\"2\" Length=\"3\"/></Source><Do t=\"list.Concat\" Separator=\"+\"/></Source>"
                + "<Source t=\"list.Union\">" + nums("To=\"2\"") + nums("From=\"5\" To=\"6\"") + "</Source>"));
        // The default Sort compares as text, putting 10 to 12 before 8 and 9. The integer
        // comparator with Ascending N gives 12 down to 8. Grouping 1 to 6 by value mod 2 and
        // reading key 0 gives the even numbers. The Count aggregator turns the loop's three
        // results into 3.
        assertEquals("10|11|12|8|9|12|11|10|9|8|2|4|6|3", run("<Source t=\"list.Sort\">" + nums("From=\"8\" To=\"12\"") + "</Source>"
                + "<Source t=\"list.Sort\" Ascending=\"N\">" + nums("From=\"8\" To=\"12\"")
                + "<Comperator t=\"list.StringComperator\" AsIntegers=\"Y\"/></Source>"
                + "<Source t=\"types.MapQuery\" Query=\"GetValue\" Key=\"0\"><Map t=\"list.GroupBy\">" + nums("To=\"6\"")
                + "<Key t=\"math.IntegerOperation\" Operator=\"mod\" Operand1=\"%.%\" Operand2=\"2\"/></Map></Source>"
                + "<Source t=\"list.Foreach\">" + nums("To=\"3\"") + "<Do t=\"crux.AsInput\"/><Aggregator t=\"list.Count\"/></Source>"));
    }

    /** Editable lists and maps changed by ListOperation and MapOperation, read by MapQuery. */
    @Test
    public void editableListsAndMaps() throws Exception {
        // Adding 1 to 3, setting index 0 to 9 and deleting index 1 leaves 9,3. Setting k and j and
        // then removing j leaves only k=v, so Contains j is false. The replace call renames the
        // helper's Source tag to Values.
        String xml = "<R t=\"crux.SwitchSource\"><StackVar VarName=\"l\" t=\"types.EditableList\"/><StackVar VarName=\"m\" t=\"types.EditableMap\"/>"
                + "<Target t=\"crux.ToISource\"><Action t=\"crux.Actions\">"
                + "<Action t=\"types.ListOperation\" Operation=\"AddToList\"><List t=\"crux.GetVar\" Name=\"l\"/>" + nums("To=\"3\"").replace("Source", "Values") + "</Action>"
                + "<Action t=\"types.ListOperation\" Operation=\"SetItem\" Index=\"0\" Values=\"9\"><List t=\"crux.GetVar\" Name=\"l\"/></Action>"
                + "<Action t=\"types.ListOperation\" Operation=\"DeleteItem\" Index=\"1\"><List t=\"crux.GetVar\" Name=\"l\"/></Action>"
                + "<Action t=\"types.MapOperation\" Operation=\"SetValue\" Key=\"k\" Values=\"v\"><Map t=\"crux.GetVar\" Name=\"m\"/></Action>"
                + "<Action t=\"types.MapOperation\" Operation=\"SetValue\" Key=\"j\" Values=\"w\"><Map t=\"crux.GetVar\" Name=\"m\"/></Action>"
                + "<Action t=\"types.MapOperation\" Operation=\"RemoveValue\" Key=\"j\"><Map t=\"crux.GetVar\" Name=\"m\"/></Action>"
                + "</Action></Target><Result t=\"list.Concat\"><Source t=\"crux.GetVar\" Name=\"l\"/>"
                + "<Source t=\"types.MapQuery\" Query=\"GetKeys\"><Map t=\"crux.GetVar\" Name=\"m\"/></Source>"
                + "<Source t=\"types.MapQuery\" Query=\"GetValue\" Key=\"k\"><Map t=\"crux.GetVar\" Name=\"m\"/></Source>"
                + "<Source t=\"types.MapQuery\" Query=\"Contains\" Key=\"j\"><Map t=\"crux.GetVar\" Name=\"m\"/></Source></Result></R>";
        assertEquals("9,3,k,v,false", eval(xml).getString());
    }
}
