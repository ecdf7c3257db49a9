/*
 * Turns LedData trees into plain Java values for JSON and into XML, either as text or as
 * MutableXmlElement trees. mergeWithSchema recurses by node kind: scalars become strings, or typed
 * values when a scalar schema names a type; ArrayConfigNode becomes a List; anything else becomes
 * a HashMap keyed by getKeys. The XML writers follow the same three-way split. Scalar map entries
 * become attributes, the key "special_tag_for_text" becomes element text, and non-scalar entries
 * become child elements named by their key. The save methods write UTF-8 files, and they and
 * renderXml log failures rather than throw.
 */
package app.core;

import org.json.simple.JSONValue;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.event.IoUtils;
import app.event.TextUtils2;
import led.xml.MutableXmlElement;

public class DataConverter
{
	//----------------------------------------------------
	// Schemas describe how data will be represented
	//----------------------------------------------------
	public static Object mergeWithSchema(LedData data, LedData schema, boolean unescapeXML)
	{
		// The schema must have the same shape as the data at each level; where it does not, it is
		// set to null, and that subtree falls back to strings, lists and maps.
		Object result = null;

		if (data.isScalar())
		{
			String stringValue = data.getString();
			if (unescapeXML)
				stringValue = TextUtils2.unescapeXml(stringValue);

			// A list or map schema against a scalar value is ignored, so the value stays a string.
			if (schema != null && !schema.isScalar())
				schema = null;

			if (schema != null && !(schema instanceof NullData))
			{
				String typeName = schema.getString();

				// Type names match case-insensitively. A value that fails to parse falls through
				// to being returned as the string.
				if (typeName.equalsIgnoreCase("Number"))
				{
					Double returnNumber = ValueResolver.parseDouble(stringValue, null);
					if (returnNumber != null)
					{
						double number = returnNumber.doubleValue();
						// Whole numbers come back as long, so "3.0" gives 3; 3.5 stays a Double.
						if (Math.floor(number) == number)
							return (long) number;

						else
							return returnNumber;
					}
				}
				else if (typeName.equalsIgnoreCase("Boolean"))
				{
					Boolean returnBoolean = ValueResolver.parseBoolean(stringValue, null);
					if (returnBoolean != null)
						return returnBoolean;
				}
				else if (typeName.equalsIgnoreCase("Null"))
				{
					// A "Null" schema yields null whatever the value is.
					return result;
				}
			}

			result = stringValue;
		}
		else if (data instanceof ArrayConfigNode)
		{
			if (!(schema instanceof ArrayConfigNode))
				schema = null;

			List<Object> elements = data.getChildren();
			List<Object> returnElements = new ArrayList<Object>(elements.size());

			// Equal sizes pair elements by position, for example data ["1","x"] with schema
			// ["Number","String"] gives [1, "x"].
			if (schema != null && schema.size() == data.size())
			{
				List<Object> schemaElements = schema.getChildren();
				for (int i = 0;i < elements.size();i++)
					returnElements.add(mergeWithSchema((LedData) elements.get(i), (LedData) schemaElements.get(i), unescapeXML));
			}
			else
			{
				// A one-element schema is applied to every element; any other size mismatch drops
				// the schema.
				if (schema == null || schema.size() != 1)
					schema = null;

				for (LedData led : (List<LedData>) (List<?>) elements)
					returnElements.add(mergeWithSchema(led, schema, unescapeXML));
			}

			result = returnElements;
		}
		else
		{
			if (!(schema instanceof LedMap))
				schema = null;

			boolean isMap = (data instanceof LedMap);
			Map<String, Object> returnItems = new HashMap<String, Object>();
			LedMap mapNode = (isMap) ? (LedMap) data : null;

			// A non-LedMap node gathers each key's values through findAllValues; a single hit is
			// unwrapped so it is not emitted as a one-item list.
			for (String key : data.getKeys())
			{
				LedData child = null;

				if (isMap)
					child = (LedData) mapNode.findChild(key).getValue();

				else
				{
					child = LedData.wrap(data.findAllValues(key), key);
					if (child.size() == 1)
						child = child.getChildAt(0);
				}

				// The child schema is looked up under the same key.
				returnItems.put(key, mergeWithSchema(child, (schema != null) ? (LedData) schema.findChild(key).getValue() : null, unescapeXML));
			}

			result = returnItems;
		}

		return result;
	}

	/**
	 * The & is replaced first so the entities added by the later replacements are not escaped a
	 * second time.
	 */
	private static String escapeXml(String data)
	{
		return data
			.replace("&", "&amp;")
			.replace("<", "&lt;")
			.replace(">", "&gt;")
			.replace("\"", "&quot;")
		;
	}

	public static String toXmlString(LedData data)
	{
		return toXmlString(data, false);
	}

	/**
	 * Sorts a copy, which leaves the caller's collection in its original order.
	 */
	public static <T extends Comparable<? super T>> List<T> sorted(Collection<T> elements)
	{
		List<T> items = new ArrayList<T>(elements);
		Collections.sort(items);
		return items;
	}

	/**
	 * Builds an element tree in the map's key order; an empty or null name becomes "Node".
	 */
	public static MutableXmlElement toXmlNode(LedData led, boolean escape)
	{
		MutableXmlElement node = new MutableXmlElement();

		String nodeName = led.getName();
		node.setName((nodeName == null || nodeName.equalsIgnoreCase("")) ? "Node" : nodeName);

		if (led.isScalar())
		{
			String text = led.getString();
			node.setText((text != null && escape) ? escapeXml(text) : text);
		}
		else if (led instanceof ArrayConfigNode)
		{
			for (LedData child : (List<LedData>) (List<?>) led.getChildren())
			{
				String childName = child.getName();
				MutableXmlElement childNode = toXmlNode(child, escape);
				// List items without a name become "List" elements.
				if (childName.isEmpty())
					childNode.setName("List");

				else
					childNode.setName(childName);

				node.addChild(childNode);
			}
		}
		else
		{
			boolean isMap = (led instanceof LedMap);
			LedMap mapNode = (isMap) ? (LedMap) led : null;

			for (String key : led.getKeys())
			{
				LedData child = null;

				if (isMap)
					child = (LedData) mapNode.findChild(key).getValue();

				else
				{
					child = LedData.wrap(led.findAllValues(key), key);
					if (child.size() == 1)
						child = child.getChildAt(0);
				}

				// Scalar entries become attributes, except the special text key, which sets the
				// element text.
				if (child.isScalar())
				{
					String text = child.getString();
					if (text != null && escape)
						text = escapeXml(text);

					if ("special_tag_for_text".equals(key))
						node.setText(text);

					else
						node.setAttribute(key, text);
				}
				else if (child instanceof ArrayConfigNode)
				{
					// A list entry becomes one sibling element per item, each named after the key.
					for (LedData listChild : (List<LedData>) (List<?>) child.getChildren())
					{
						MutableXmlElement childNode = toXmlNode(listChild, escape);
						childNode.setName(key);
						node.addChild(childNode);
					}
				}
				else
				{
					MutableXmlElement childNode = toXmlNode(child, escape);
					childNode.setName(key);
					node.addChild(childNode);
				}
			}
		}

		return node;
	}

	/**
	 * parentKey is the tag unless the node has its own non-empty name and forceTag is false.
	 * Callers pass forceTag true so a map key wins over the child's own name.
	 */
	private static void writeXml(Writer writer, LedData led, String parentKey, boolean forceTag, boolean escape) throws IOException
	{
		String nodeName = led.getName();
		if (nodeName != null && !nodeName.isEmpty() && !forceTag)
			parentKey = nodeName;

		if (led.isScalar())
		{
			// A NullData value is written as a self-closing tag.
			if (led instanceof NullData)
			{
				writer.append("<").append(parentKey).append("/>");
			}
			else
			{
				String text = led.getString();
				if (text != null && escape)
					text = escapeXml(text);

				writer.append("<").append(parentKey).append(">").append(text).append("</").append(parentKey).append(">");
			}
		}
		else if (led instanceof ArrayConfigNode)
		{
			for (LedData child : (List<LedData>) (List<?>) led.getChildren())
			{
				// List items take their own name if they have one, otherwise "List".
				writeXml(writer, child, "List", false, escape);
			}
		}
		else
		{
			boolean isMap = (led instanceof LedMap);
			LedMap mapNode = (isMap) ? (LedMap) led : null;

			String elementTag = "<" + parentKey;
			String innerText = null;
			boolean hasElementChildren = false;

			// Keys are sorted once and reused by both passes, so the attribute order and the child
			// order stay stable and consistent.
			List<String> sortedKeys = sorted(led.getKeys());

			// The first pass builds the start tag's attributes, picks up the text, and notes
			// whether any child elements exist.
			for (String key : sortedKeys)
			{
				LedData child = null;

				if (isMap)
					child = (LedData) mapNode.findChild(key).getValue();

				else
				{
					child = LedData.wrap(led.findAllValues(key), key);
					if (child.size() == 1)
						child = child.getChildAt(0);
				}

				if (child.isScalar())
				{
					String text = child.getString();
					if (text != null && escape)
						text = escapeXml(text);

					if ("special_tag_for_text".equals(key))
						innerText = text;

					else
						elementTag += " " + key + "=\"" + text + "\"";
				}
				else
				{
					// A non-scalar entry means a closing tag will be needed.
					if (!child.isScalar())
						hasElementChildren = true;
				}
			}

			// For example, a map holding only a="1" under "Node" is written as <Node a="1"/>,
			// while text or child elements produce an open tag.
			writer.append((!hasElementChildren && innerText == null) ? (elementTag + "/>") : (elementTag + ">"));
			if (innerText != null)
				writer.append(innerText);

			// The second pass writes the child elements, with forceTag true so each is tagged by
			// its key.
			for (String key : sortedKeys)
			{
				LedData child = null;

				if (isMap)
					child = (LedData) mapNode.findChild(key).getValue();

				else
				{
					child = LedData.wrap(led.findAllValues(key), key);
					if (child.size() == 1)
						child = child.getChildAt(0);
				}

				if (!child.isScalar())
				{
					if (child instanceof ArrayConfigNode)
						for (LedData listChild : (List<LedData>) (List<?>) child.getChildren())
							writeXml(writer, listChild, key, true, escape);

					else
						writeXml(writer, child, key, true, escape);
				}
			}

			// The closing tag is written only when the open form of the start tag was used.
			if (hasElementChildren || innerText != null)
				writer.append("</").append(parentKey).append(">");
		}
	}

	/**
	 * No schema is passed, so every scalar is written as a JSON string.
	 */
	public static void saveJson(String path, LedData led)
	{
		try
		{
			IoUtils.ensureParentDir(path);
			Writer fos = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path), "UTF-8"));
			JSONValue.writeJSONString(mergeWithSchema(led, null, false), fos);
			fos.close();
		}
		catch (Exception e)
		{
			DefaultLogSink.getInstance().logException(e);
		}
	}

	public static void saveXml(String path, LedData led, boolean escape)
	{
		try
		{
			IoUtils.ensureParentDir(path);
			Writer fos = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path), "UTF-8"));
			writeXml(fos, led, "Node", false, escape);
			fos.close();
		}
		catch (Exception e)
		{
			DefaultLogSink.getInstance().logException(e);
		}
	}

	public static String toJsonString(LedData data, LedData schema, boolean unescapeXML)
	{
		return JSONValue.toJSONString(mergeWithSchema(data, schema, unescapeXML));
	}

	public static String toXmlString(LedData data, boolean escape)
	{
		return renderXml(data, escape);
	}

	/**
	 * Returns null after logging if writing fails.
	 */
	private static String renderXml(LedData data, boolean escape)
	{
		try
		{
			Writer writer = new StringWriter();
			writeXml(writer, data, "Node", false, escape);
			String result = writer.toString();
			writer.close();
			return result;
		}
		catch (Exception e)
		{
			DefaultLogSink.getInstance().logException(e);
			return null;
		}
	}
}
