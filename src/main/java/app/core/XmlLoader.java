/*
 * Builds LedData trees from XML and JSON input. XML is parsed with SAX and an XmlReader handler,
 * or through XmlDocument into XmlNode trees that fromNode converts recursively. fromNode maps
 * attributes to named values and groups child elements by tag into lists. An element with neither
 * becomes text or the null instance. The SAX paths log failures; parseStream then returns null,
 * and parseString falls back to XmlDocument parsing.
 */
package app.core;

import org.json.simple.JSONValue;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

import app.event.IoUtils;
import led.xml.XmlDocument;
import led.xml.XmlException;
import led.xml.XmlNode;

public class XmlLoader
{
    /**
     * Children that share a tag collect in one ArrayNodeBuilder. If the name already holds an
     * attribute value, an exception is thrown.
     */
    private static String registerNode(Map<String, LedData> items, String childName, LedData child)
    {
        String lastArrayName = null;
        LedData data = items.get(childName);
        if (data == null)
        {
            ArrayNodeBuilder nodes = new ArrayNodeBuilder();
            nodes.getItems().add(child);
            items.put(childName, nodes);
            // The name is reported whether the builder is new or extended, so the return value
            // names the list of the last child.
            lastArrayName = childName;
        }
        else if (data instanceof ArrayNodeBuilder)
        {
            ((ArrayNodeBuilder) data).getItems().add(child);
            lastArrayName = childName;
        }
        else
        {
            throw new RuntimeException("LedData cannot import XMLs with attributes and nodes of the same name (" + childName + ")");
        }

        child.setName(childName);

        return lastArrayName;
    }

    // Parser factory that does not resolve external entities
    private static SAXParserFactory newParserFactory()
    {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        try
        {
            // These features stop the parser from fetching external entities; parsers that reject
            // them keep their defaults.
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch (Exception e)
        {
            // parser does not support these features, keep its defaults
        }
        return spf;
    }

    /**
     * Returns null after logging if parsing fails.
     */
    public static LedData parseStream(InputStream is)
    {
        LedData result = null;

        try
        {
            SAXParserFactory spf = newParserFactory();
            SAXParser sp = spf.newSAXParser();

            XmlReader handler = new XmlReader();
            sp.parse(is, handler);

            result = handler.getResult();
            return result;
        }
        catch (Exception e)
        {
            LogSink sink = DefaultLogSink.getInstance();
            if (sink.isEnabled())
                sink.logError("SAXXMLParser: parse() failed (fromXmlStream): " + e.getMessage());
        }

        return result;
    }

    public static LedData parse(String str) throws XmlException
    {
        return XmlLoader.parseString(str, false);
    }

    public static LedData parseWithDefault(String str, LedData defaultNode) throws XmlException
    {
        XmlNode root = XmlDocument.parseRoot(str);
        LedData node = XmlLoader.fromNode(root);

        // The default becomes the node's only default entry, so lookups that miss on the parsed
        // data fall back to it.
        if (defaultNode != null)
            node.setChildren(IoUtils.singletonList(defaultNode));

        return node;
    }

    public static LedData parseString(String str, boolean strict) throws XmlException
    {
        // Non-strict mode tries SAX first. On a SAX failure, and always in strict mode,
        // parseWithDefault is used, and it can throw XmlException.
        if (!strict)
        {
            SAXParserFactory spf = newParserFactory();
            try
            {
                SAXParser sp = spf.newSAXParser();

                XmlReader handler = new XmlReader();
                sp.parse(new InputSource(new StringReader(str)), handler);
                return handler.getResult();
            }
            catch (Exception e)
            {
                LogSink sink = DefaultLogSink.getInstance();
                if (sink.isEnabled())
                {
                    sink.logError("SAXXMLParser: parse() failed (fromXmlString):  " + e.getMessage());
                    // Only the first 200 characters of the input are logged.
                    sink.logError("SAXXMLParser: on string:  " + str.substring(0, Math.min(str.length(), 200)) + "...");
                }
            }
        }

        return parseWithDefault(str, null);
    }

    public static LedData fromNode(XmlNode node)
    {
        Map<String, LedData> items = null;
        int attributeCount = node.attributeCount();
        int childCount = node.childCount();
        String lastArrayName = null;

        // Attributes are stored before child elements, so a child whose tag equals an attribute
        // name makes registerNode throw.
        if (attributeCount > 0 || childCount > 0)
        {
            items = new HashMap<String, LedData>();

            for (int i = 0;i < attributeCount;i++)
            {
                String name = node.getAttributeAt(i).getFirst();
                items.put(name, LedData.wrap(node.getAttributeAt(i).getSecond(), name));
            }

            for (int i = 0;i < childCount;i++)
                lastArrayName = registerNode(items, node.getChildAt(i).getName(), fromNode(node.getChildAt(i)));
        }

        LedData result;

        // With no attributes and no children, the element is a leaf: its text, or the shared null
        // instance when it has no text.
        if (items == null || items.isEmpty())
        {
            String innerText = node.getInnerText();
            if (innerText == null)
                result = NullData.getNullInstance();

            else
                result = new LedString(innerText);
        }
        else
        {
            // Text is kept under the special key only for elements without child elements.
            if (childCount == 0)
            {
                String innerText = node.getInnerText();
                if (innerText != null)
                    items.put("special_tag_for_text", LedData.wrap(innerText));
            }

            // The builder named by the last child element is replaced with an ArrayConfigNode of
            // its items, named after that tag.
            if (lastArrayName != null && !lastArrayName.isEmpty())
            {
                LedData arrayNode = new ArrayConfigNode(((ArrayNodeBuilder) items.get(lastArrayName)).getItems());
                arrayNode.setName(lastArrayName);
                items.put(lastArrayName, arrayNode);
            }

            result = new LedMap(items);
            result.setName(node.getName());
        }

        return result;
    }

    public static LedData parseJsonStream(InputStream is)
    {
        return JsonReader.parse(is);
    }

    public static LedData parseJson(String json)
    {
        // Recursive wrapping turns nested JSON objects and arrays into LedMap and ArrayConfigNode,
        // and numbers into strings.
        return LedData.wrap(JSONValue.parse(json), null, true);
    }

    public static LedData readStream(InputStream in)
    {
        // The stream is read as JSON, not XML.
        return XmlLoader.parseJsonStream(in);
    }
}
