/*
 * Abstract base for a named tree of data values. Each node may also carry a list of default nodes:
 * findChild and findAllValues try the node's own lookup first, then the defaults in order. wrap
 * converts plain Java values, XML nodes and lists or maps into LedData subclasses. append, select
 * and wrapChildren return new instances made by createEmpty and leave the receiver unchanged.
 */
package app.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.event.IoUtils;
import app.event.Node;
import app.event.Selection;
import app.event.SimpleSelection;
import led.xml.MutableXmlElement;
import led.xml.XmlDocument;
import led.xml.XmlNode;

public abstract class LedData implements Serializable, Iterable<LedData>, Node
{
	static final HashMap<String, String> aliases = new HashMap<String, String>();

	/**
	 * One shared NullData stands for null input and for missing values.
	 */
	private static NullData nullInstance = new NullData();

	public static LedData wrap(Object val)
	{
		return wrap(val, null);
	}

	public static LedData wrap(Object val, String name)
	{
		return wrap(val, name, false);
	}

	/**
	 * An existing LedData is returned as is, without renaming, and an unsupported type gives null.
	 * Numbers and booleans become strings; a Double is formatted with eight decimals in English
	 * locale, so 2.5 becomes "2.50000000".
	 */
	public static LedData wrap(Object val, String name, boolean recursive)
	{
		LedData d;

		if (val instanceof LedData)
			return (LedData) val;

		else if (val == null)
			d = getNullInstance();

		else if (val instanceof XmlNode)
			d = XmlLoader.fromNode((XmlNode) val);

		else if (val instanceof String)
			d = new LedString((String) val);

		else if (val instanceof Boolean)
			d = new LedString(val.toString());

		else if (val instanceof Integer)
			d = new LedString(val.toString());

		else if (val instanceof Long)
			d = new LedString(val.toString());

		else if (val instanceof Double)
			d = new LedString(String.format(Locale.ENGLISH, "%.8f", (Double) val));

		else if (val instanceof byte[])
			d = new LedBinary((byte[]) val);

		else if (val instanceof XmlDocument)
			d = XmlLoader.fromNode(((XmlDocument) val).getRoot());

		else if (val instanceof List<?>)
		{
			// Recursive mode wraps each element; otherwise the list is cast and its items are
			// taken to be LedData already.
			if (recursive)
			{
				List<?> list = (List<?>) val;
				List<LedData> items = new ArrayList<LedData>(list.size());
				for(Object o : list)
					items.add(wrap(o, null, true));

				d = new ArrayConfigNode(items);
			}
			else
			{
				List<LedData> items = IoUtils.cast(val);
				d = new ArrayConfigNode(items);
			}
		}
		else if (val instanceof Map)
		{
			if (recursive)
			{
				Map<String, ?> map = (Map<String, ?>) val;
				Map<String, LedData> items = new HashMap<String, LedData>(map.size());

				for(Map.Entry<String, ?> entry : map.entrySet())
				{
					String key = entry.getKey();
					items.put(key, wrap(entry.getValue(), key, true));
				}

				d = new LedMap(items);
			}
			else
			{
				Map<String, LedData> items = IoUtils.cast(val);
				d = new LedMap(items);
			}
		}
		else
			return null;

		// The shared null value keeps its own name.
		if (name != null && d != nullInstance)
		{
			d.setName(name);
		}

		return d;
	}

	/**
	 * Builds an element from getObject(). A null object or NullData gives an empty element, and
	 * any other unknown object becomes its toString as text.
	 */
	public static MutableXmlElement toNode(LedData d, String nodeName)
	{
		MutableXmlElement node;

		Object innerData = d.getObject();

		if (innerData instanceof NullData || innerData == null)
		{
			node = new MutableXmlElement();
		}
		else if (innerData instanceof MutableXmlElement)
		{
			node = (MutableXmlElement) innerData;
		}
		else if (innerData instanceof List<?>)
		{
			List<MutableXmlElement> items = IoUtils.cast(innerData);
			node = new MutableXmlElement();
			for (MutableXmlElement element : items)
			{
				node.addChild(element);
			}
		}
		else if (innerData instanceof XmlNode)
		{
			XmlNode imported = (XmlNode) innerData;
			node = new MutableXmlElement(imported);
		}
		else
		{
			node = new MutableXmlElement();
			node.setText(innerData.toString());
		}

		// An explicit nodeName takes precedence over the data's own name; an unnamed data keeps
		// the element's name.
		if (nodeName != null)
			node.setName(nodeName);

		else if (!d.getName().isEmpty())
			node.setName(d.getName());

		return node;
	}

	static void logParseError(Exception e)
	{
		LogSink sink = DefaultLogSink.getInstance();
		if (sink.isEnabled())
			sink.logError("JsonReader: parse failed (fromJSONStream): " + e.getMessage());

		return;
	}

	private List<LedData> children = null;

	/**
	 * When both lists are empty or null, children is left as it is, which is null on a fresh
	 * instance, so isEmpty can still hold.
	 */
	private void setChildren(List<LedData> first, List<LedData> second)
	{
		if ((first == null || first.size() == 0) && (second == null || second.size() == 0))
			return;

		children = new ArrayList<LedData>();

		if (first != null)
			children.addAll(first);

		if (second != null)
			children.addAll(second);

	}

	private void setChildrenWith(List<LedData> list, LedData d)
	{
		if ((list == null || list.size() == 0) && d == null)
			return;

		children = new ArrayList<LedData>();

		if (list != null)
			children.addAll(list);

		if (d != null)
			children.add(d);
	}

	private void setChildrenFrom(LedData source, List<LedData> extra)
	{
		setChildren(source.children, extra);
	}

	/**
	 * Replaces the default list by reference.
	 */
	void setChildren(List<LedData> children)
	{
		this.children = children;
	}

	public static LedData getNullInstance()
	{
		return nullInstance;
	}

	/**
	 * A single index is appended to a copy of this; zero or several are wrapped together with the
	 * existing defaults.
	 */
	public LedData select(List<LedData> indexes)
	{
		if (indexes != null && indexes.size() == 1)
			return append(indexes.get(0));

		else
			return wrapChildren(indexes, null);
	}

	/**
	 * The result is a fresh node of the same kind whose defaults are this node's defaults followed
	 * by the given nodes; it keeps this node's name unless a name is given.
	 */
	public LedData wrapChildren(List<LedData> indexes, String name)
	{
		LedData results = createEmpty();
		results.setChildrenFrom(this, indexes);

		if (name != null)
		{
			results.setName(name);
		}
		else
		{
			results.setName(this.name);
		}

		return results;
	}

	/**
	 * A null or empty child returns this unchanged.
	 */
	public LedData append(LedData child)
	{
		if (child == null || child.isEmpty())
			return this;

		LedData results = createEmpty();
		results.setChildrenWith(children, child);
		results.setName(this.name);

		return results;
	}

	@Override
	public Selection getChild(int index)
	{
		// Negative indexes count from the end, so -1 with size 3 reads index 2.
		if (index < 0)
			index = index + size();

		return new SimpleSelection(getChildAt(index), false);
	}

	//------------------------------------------------
	// Recursive
	//------------------------------------------------
	@Override
	public Selection findChild(String key)
	{
		// Recursively find items in children of this with this key
		Selection results = lookup(key);

		// The defaults are searched in order only when the node's own lookup finds nothing, and
		// the first non-empty result wins.
		if (results.isEmpty() && this.children != null)
		{
			boolean foundAny = false;

			for(LedData child : children)
			{
				results = child.findChild(key);

				if (!results.isEmpty())
				{
					foundAny = true;
					break;
				}
			}

			if (!foundAny)
			{
				return SimpleSelection.empty();
			}
		}

		return results;
	}

	protected abstract LedData createEmpty();

	public abstract LedData getChildAt(int index);

	public boolean isList()
	{
		return false;
	}


	public abstract Selection lookup(String name);

	public Object getObject()
	{
		return getString();
	}

	//------------------------------------------------
	// Recursively search down all children
	//------------------------------------------------
	public List<Object> findAllValues(String key)
	{
		List<Object> results = collectValues(key);

		// Same fallback as findChild: the first default with any values supplies the result.
		if (results.size() <= 0 && this.children != null)
		{
			for (LedData item : children)
			{
				results = item.findAllValues(key);
				if (results.size() > 0)
					return results;
			}
		}

		return results;
	}

	public abstract List<Object> collectValues(String key);

	public abstract Set<String> getKeys();

	/**
	 * Wraps the key names themselves, not the values stored under them.
	 */
	public List<LedData> getEntries()
	{
		List<LedData> results = new ArrayList<LedData>();

		for(String key : getKeys())
		{
			results.add(wrap(key));
		}

		return results;
	}

	/**
	 * Returns the shared null instance when the key has no values.
	 */
	public LedData getFirst(String key)
	{
		ArrayList<LedData> values = getAllValues(key);

		if (values.size() == 0)
			return getNullInstance();

		return values.get(0);
	}

	public abstract int size();

	public ArrayList<LedData> getAllValues(String key)
	{
		return IoUtils.cast(findAllValues(key));
	}

	public String getString()
	{
		return null;
	}

	public String getStringValue(String key)
	{
		LedData item = getFirst(key);
		return item.getString();
	}

	protected List<LedData> getChildList()
	{
		return children;
	}

	protected void setName(String name)
	{
		this.name = name;
	}

	public String toDebugString()
	{
		if (children == null)
		{
			return getDisplayString();
		}

		StringBuilder sb = new StringBuilder();
		sb.append(this.getClass().getSimpleName()).append(": ").append(this.getDisplayString());

		for (int i = 0;i < children.size();i++)
		{
			sb.append("\nDefault ").append(i).append(":\n");
			sb.append(children.get(i).toDebugString());
		}

		return sb.toString();
	}

	@Override
	public String toString()
	{
		return toDebugString();
	}

	@Override
	public Iterator<LedData> iterator()
	{
		return new ChildIterator(this);
	}

	public String getDisplayString()
	{
		return getString();
	}

	/**
	 * Empty needs both a size of zero and no default list.
	 */
	public boolean isEmpty()
	{
		return (size() == 0 && this.children == null);
	}

	@Override
	public Node getParent()
	{
		return null;
	}

	@Override
	public boolean isRoot()
	{
		return false;
	}

	public abstract boolean isScalar();

	public LedData first()
	{
		if (size() >= 1)
        	return getChildAt(0);

		return getNullInstance();
	}

	public List<LedData> toList()
	{
		ArrayList<LedData> list = new ArrayList<LedData>(size());
		for(LedData led : this)
			list.add(led);

		return list;
	}

	/**
	 * Never returns null; a null name reads as "".
	 */
	public String getName()
	{
		return name == null ? "" : name;
	}

	private String name = "";
}
