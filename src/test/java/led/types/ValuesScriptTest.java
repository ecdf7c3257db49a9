/*
 * Concatenates values from every kind of source into one comma-separated string: the input, text,
 * inline and JSON data, string maps, combined maps, wrapped values and the empty value.
 */
package led.types;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.core.LedData;
import app.core.ScriptTestBase;

public class ValuesScriptTest extends ScriptTestBase {

    /** Input, text, inline and JSON data, maps, combined and wrapped values, and the empty value. */
    @Test
    public void valuesComeFromInputTextDataAndMaps() {
        // The stack variables are set before the sources run. d holds inline data with k=dv. m
        // combines the plain map a=1 with a data map in which b reads d's k and c is left out when
        // empty.
        String xml = "<R t=\"list.Concat\" Separator=\",\">"
                + "<StackVar VarName=\"d\" t=\"crux.AsData\"><Data k=\"dv\"/></StackVar>"
                + "<StackVar VarName=\"m\" t=\"types.CombineDatas\"><Source t=\"types.StringMap\"><Property Name=\"a\" Value=\"1\"/></Source>"
                + "<Source t=\"types.StringDataMap\"><Property Name=\"b\"><Value t=\"crux.AsString\" Value=\"%$d/k%\"/></Property>"
                + "<Property Name=\"c\" IgnoreEmpty=\"Y\"><Value t=\"types.EmptyData\"/></Property></Source></StackVar>"
                + "<Source t=\"crux.AsInput\"/>"
                + "<Source t=\"crux.AsString\" Value=\"%$m/a%%$m/b%%$m/c%\"/>"
                + "<Source t=\"types.WrapSource\"><Source t=\"crux.AsString\" Value=\"w\"/></Source>"
                + "<Source t=\"crux.FromData\" AsList=\"Y\"><Source t=\"crux.AsData\" Inline=\"N\" SourceType=\"JSON\" Source='[\"j1\",\"j2\"]'/></Source>"
                + "<Source t=\"types.EmptyData\"/>"
                + "</R>";
        // Trace: the input gives in; a and b give 1 and dv, while %$m/c% stays literal because c
        // was dropped; the wrapper gives w; the JSON list adds j1 and j2 as separate items; the
        // empty value adds no item and no separator.
        assertEquals("in,1dv%$m/c%,w,j1,j2", eval(xml, LedData.wrap("in")).getString());
    }
}
