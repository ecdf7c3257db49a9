/*
 * String helpers: XML-style escaping and unescaping over a fixed seven-entry table, UTF-8 reading
 * of streams and files through IoUtils, lowercase hex and SHA-1 digests, splitting, character
 * counting, quote stripping and whitespace removal. escapeXml and unescapeXml both depend on
 * escapeChars and entityNames keeping the same length and order.
 */
package app.event;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class TextUtils2 {
    /**
     * Parallel arrays: escapeChars[j] is written as entityNames[j]; reordering them changes which
     * characters escapeXml skips when it starts at index 4.
     */
    private static final char[] escapeChars = {'<', '>', '&', '"', '%', '@', '\\'};
    private static final String[] entityNames = {"&lt;", "&gt;", "&amp;", "&quot;", "&per;", "&at;", "&bs;"};

    public static String lineSeparator() {
        return System.getProperty("line.separator");
    }

    public static String readStream(InputStream stream) throws IOException {
        byte[] bytes = IoUtils.readAllBytes(stream);
        return new String(bytes, "UTF-8");
    }

    public static String stripQuotes(String tag) {
        // The leading and trailing quotes are removed independently. Math.max handles a lone
        // quote: i 1 and len 0 give substring(1, 1), the empty string; "\"abc" gives "abc".
        boolean b = false;
        int i = 0;
        if (tag.startsWith("\"")) {
            b = true;
            i = 1;
        }
        int len = tag.length();
        if (tag.endsWith("\"")) {
            b = true;
            len = len - 1;
        }
        return b ? tag.substring(i, Math.max(i, len)) : tag;
    }

    /**
     * With escapeQuotes set, scanning starts at index 4, so only the custom characters from '%'
     * onward are replaced. Otherwise all seven are replaced. An existing entity that starts with
     * '&' is left unescaped, so escaping twice doesn't produce "&amp;lt;". Null gives null.
     */
    public static String escapeXml(String s, boolean escapeQuotes) {
        if (s == null) {
            return null;
        }
        int i = escapeQuotes ? 4 : 0;
        int maxLen = 0;
        // maxLen is the longest entity in the scanned range and sets the lookahead window used to
        // detect an existing entity.
        for (int j = i; j < entityNames.length; j++) {
            maxLen = Math.max(maxLen, entityNames[j].length());
        }
        StringBuilder b = new StringBuilder(s.length());
        for (int p = 0; p < s.length(); p++) {
            char c = s.charAt(p);
            boolean escaped = false;
            // The characters in the table are distinct, so at most one entry matches per character
            // even though the loop doesn't break.
            for (int j = i; j < escapeChars.length; j++) {
                if (c == escapeChars[j]) {
                    boolean escape = true;
                    if (c == '&') {
                        // The window is compared against every entity name, not just those from
                        // index i.
                        String substr = s.substring(p, Math.min(p + maxLen, s.length()));
                        boolean isEntity = false;
                        for (String entName : entityNames) {
                            isEntity |= substr.startsWith(entName);
                        }
                        if (isEntity) {
                            escape = false;
                        }
                    }
                    if (escape) {
                        b.append(entityNames[j]);
                        escaped = true;
                    }
                }
            }
            if (!escaped) {
                b.append(c);
            }
        }
        return b.toString();
    }

    public static String toHex(byte[] buf) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0, num = buf.length; i < num; i++) {
            byte byt = buf[i];
            // High nibble first, then low nibble, in lowercase; the j loop runs exactly twice.
            // Example: byte -81 (0xAF) gives "af".
            int hex = (byt >>> 4) & 0x0F;
            for (int j = 0; ; j++) {
                if (hex < 0 || hex > 9) {
                    builder.append((char) ('a' + (hex - 10)));
                } else {
                    builder.append((char) ('0' + hex));
                }
                hex = byt & 0x0F;
                if (j > 0) {
                    break;
                }
            }
        }
        return builder.toString();
    }

    public static String[] split(String path, char sep) {
        List<String> elementList = new ArrayList<String>();
        int start = 0;
        while (true) {
            // Empty parts are kept: "a,,b" gives ["a", "", "b"], a trailing separator adds a
            // trailing "", and "" gives [""].
            int end = path.indexOf(sep, start);
            if (end < 0) {
                break;
            }
            elementList.add(path.substring(start, end));
            start = end + 1;
        }
        elementList.add(path.substring(start, path.length()));
        return elementList.toArray(new String[elementList.size()]);
    }

    public static int countChar(String s, char ch) {
        int count = 0;
        int p = s.indexOf(ch);
        while (p >= 0) {
            count++;
            // Searching resumes one character past each match.
            p++;
            p = s.indexOf(ch, p);
        }
        return count;
    }

    public static String fileSeparator() {
        return System.getProperty("file.separator");
    }

    public static String readFile(String s) throws IOException {
        byte[] byts = IoUtils.readFileBytes(s);
        return new String(byts, "UTF-8");
    }

    public static String removeWhitespace(String forUriSegment) {
        // Only space, newline, tab and carriage return are removed.
        return forUriSegment.replaceAll("[ \n\t\r]", "");
    }

    public static String sha1(String s) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        // SHA-1 over the UTF-8 bytes, rendered as 40 lowercase hex characters by toHex.
        byte[] bytes = s.getBytes("UTF-8");
        digest.update(bytes, 0, bytes.length);
        byte[] hash = digest.digest();
        return toHex(hash);
    }

    public static String unescapeXml(String text) {
        if (text == null) {
            return null;
        }
        String[] arr = entityNames;
        int maxLen = 0;
        for (String entityName : arr) {
            maxLen = Math.max(maxLen, entityName.length());
        }
        StringBuilder builder = new StringBuilder(text.length());
        int cursor = 0;
        // 38 is the character code of '&'; only text between ampersands is copied verbatim.
        int pos = text.indexOf(38);
        while (pos >= 0) {
            builder.append(text.subSequence(cursor, pos));
            String substr = text.substring(pos, Math.min(pos + maxLen, text.length()));
            boolean found = false;
            for (int j = 0; j < entityNames.length; j++) {
                // The first matching entity wins, and pos moves to its last character so the
                // cursor skips it. Example: "a&lt;b" has '&' at 1, "&lt;" is 4 long, pos becomes
                // 4, the cursor becomes 5, giving "a<b".
                if (substr.startsWith(entityNames[j]) && !found) {
                    builder.append(escapeChars[j]);
                    found = true;
                    pos = (pos + entityNames[j].length()) - 1;
                }
            }
            if (!found) {
                // An '&' that starts no known entity is kept literally.
                builder.append('&');
            }
            cursor = pos + 1;
            pos = text.indexOf(38, cursor);
        }
        builder.append(text.substring(cursor));
        return builder.toString();
    }
}
