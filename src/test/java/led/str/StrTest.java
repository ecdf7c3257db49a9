/*
 * Evaluates the str script types without a running app. Operate is checked for replace, substring,
 * trim, URL encoding and split; StrQuery for contains, length and index; HtmlToXml for turning
 * loose HTML into well-formed XML; and RandomUID for fresh ids.
 */
package led.str;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import app.core.LedData;
import app.core.ScriptTestBase;

public class StrTest extends ScriptTestBase {

    /**
     * Source is put inside an XML attribute, so the text passed in must already be escaped, as
     * &amp; is in the ENCODE case.
     */
    private String op(String attributes, String source) {
        return eval("<O t=\"str.Operate\" " + attributes + " Source=\"" + source + "\"/>").getString();
    }

    @Test
    public void operateTransformsText() {
        assertEquals("a-b", op("Operation=\"replace\" From=\"+\" To=\"-\"", "a+b"));
        // FromIndex 1 with Length 2 on abcd takes characters 1 and 2, giving bc; operation names
        // pass in both lower and upper case, since replace and SUBSTRING both work.
        assertEquals("bc", op("Operation=\"SUBSTRING\" FromIndex=\"1\" Length=\"2\"", "abcd"));
        assertEquals("x", op("Operation=\"TRIM\"", "  x "));
        // The XML parser turns &amp; into &, so the source is a b&c; encoding turns the space into
        // + and the ampersand into %26.
        assertEquals("a+b%26c", op("Operation=\"ENCODE\"", "a b&amp;c"));
        LedData parts = eval("<O t=\"str.Operate\" Operation=\"SPLIT\" By=\";\" Source=\"a;b;c\"/>");
        assertEquals(3, parts.size());
        assertEquals("c", parts.getChildAt(2).getString());
    }

    @Test
    public void strQueryAnswersContainsLengthAndIndexOf() {
        assertEquals("true", eval("<Q t=\"str.StrQuery\" Operation=\"CONTAINS\" Substr=\"ll\" Source=\"hello\"/>").getString());
        assertEquals("5", eval("<Q t=\"str.StrQuery\" Operation=\"LENGTH\" Source=\"hello\"/>").getString());
        // Indexes count from zero: the first l in hello is at index 2.
        assertEquals("2", eval("<Q t=\"str.StrQuery\" Operation=\"INDEXOF\" Substr=\"l\" Source=\"hello\"/>").getString());
    }

    @Test
    public void htmlToXmlWritesItsSourceOrInputAsXml() {
        assertEquals("<p>Hi<br />there</p>", eval("<H t=\"str.HtmlToXml\" Source=\"&lt;p&gt;Hi&lt;br&gt;there&lt;/p&gt;\"/>").getString());
        // With no Source attribute the input value is converted; the unquoted attribute gets
        // quotes and the void img element is closed with a space and a slash.
        assertEquals("<img src=\"a.png\" />", eval("<H t=\"str.HtmlToXml\"/>", LedData.wrap("<img src=a.png>")).getString());
    }

    @Test
    public void randomUidGivesAFreshUuid() {
        String a = eval("<U t=\"str.RandomUID\"/>").getString();
        // 36 is the length of a UUID in its hyphenated text form, and a second call must give a
        // different value.
        assertEquals(36, a.length());
        assertNotEquals(a, eval("<U t=\"str.RandomUID\"/>").getString());
    }
}
