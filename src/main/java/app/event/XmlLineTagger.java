/*
 * Inserts XML_LINE, XML_COL and XML_FILE_ID attributes into start tags that contain " t=" or "
 * self=". tagFile reads a file as UTF-8 and hands the text to tagXmlLines, which steps from each
 * '<' to the following '>' while tracking newline positions to know the current line.
 */
package app.event;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 Adds line numbers as a post-processing step, so that an error message can be traced back to a line of the XML text.
 */
public class XmlLineTagger {
    /**
     Process one file and tags it with line numbers as attributes, and returns the text.
     */
    public static String tagFile(File srcFile, String fileId) throws IOException {
        FileInputStream stream = new FileInputStream(srcFile);
        try {
            String xmlText = TextUtils2.readStream(stream);
            return tagXmlLines(xmlText, fileId);
        } finally {
            stream.close();
        }
    }

    public static String tagXmlLines(String textEditor, String fileId) {
        StringBuilder builder = new StringBuilder();
        int cursor = 0;
        // Walk through finding all the end of start elements
        int line = 1;
        // lineStart holds the position of the previous newline, -1 on the first line, so the
        // column is 1-based: a '<' at offset 0 gives 0 - (-1) = 1.
        int lineStart = -1;
        int next = textEditor.indexOf("\n");
        int nextStartElement = textEditor.indexOf("<");
        while (true) {
            int endTag = textEditor.indexOf(">", nextStartElement);
            char afterBracket = textEditor.charAt(nextStartElement + 1);
            boolean isEndTag = textEditor.charAt(endTag - 1) == '/';
            String str = textEditor.substring(nextStartElement, endTag);
            boolean pathX = str.contains(" t=") || str.contains(" self=");
            // End tags ("</") and comments or declarations ("<!") are never tagged.
            if (afterBracket != '/' && afterBracket != '!') {
                if (pathX) {
                    int tagEnd;
                    // For a self-closing tag the attributes go before the "/", so "<a t=\"x\"/>"
                    // keeps its "/>" ending.
                    if (isEndTag) {
                        tagEnd = endTag - 1;
                    } else {
                        tagEnd = endTag;
                    }
                    builder.append(textEditor.substring(cursor, tagEnd));
                    builder.append(" XML_LINE=\"").append(line).append("\" XML_COL=\"").append(nextStartElement - lineStart).append("\" XML_FILE_ID=\"").append(fileId).append("\"");
                    cursor = tagEnd;
                }
            }
            // A '<' found before the next newline is on the same line, so the line counters are
            // left as they are.
            nextStartElement = textEditor.indexOf("<", endTag);
            if (nextStartElement != -1 && (nextStartElement < next || next == -1)) {
                continue;
            }
            // Steps past every newline before the next '<', counting lines and moving lineStart to
            // the last newline passed.
            while (nextStartElement > next && next != -1) {
                int nextLine = textEditor.indexOf("\n", next + 1);
                line++;
                lineStart = next;
                next = nextLine;
            }
            if (nextStartElement == -1) {
                break;
            }
        }
        // Appends everything after the last insertion point, which is the whole text if no tag was
        // tagged.
        builder.append(textEditor.substring(cursor));
        return builder.toString();
    }

}
