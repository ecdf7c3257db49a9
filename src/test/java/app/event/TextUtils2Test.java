/*
 * Checks stripQuotes on a lone quote character and on a quoted single letter.
 */
package app.event;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextUtils2Test {

    @Test
    public void aLoneQuoteStripsToEmpty() {
        // A single quote counts as both the opening and the closing quote.
        assertEquals("", TextUtils2.stripQuotes("\""));
        assertEquals("a", TextUtils2.stripQuotes("\"a\""));
    }
}
