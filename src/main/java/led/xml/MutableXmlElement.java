/*
 * An editable XML element tree that can be built empty, by name, or as a recursive copy of a
 * parsed XmlNode. Attributes are kept as ordered key/value pairs. Attribute and child lists are
 * created only when first needed. addChild, replaceChild and removeChild keep each child's parent
 * link in step with the list. format and toString write the tree as indented text, and
 * parseContent reparses that text through XmlDocument into a read-only XmlNode.
 */
package led.xml;

import app.event.Pair;
import java.util.ArrayList;

public class MutableXmlElement
{
	private String name;
	private String text;
	/**
	 * Both lists stay null until first used; the count and lookup methods treat null as empty, but
	 * getAttributeAt and getChild index straight into the list.
	 */
	private ArrayList<Pair<String, String>> attributes = null;
	private ArrayList<MutableXmlElement> children = null;
	private MutableXmlElement parent = null;

	public MutableXmlElement()
	{
		this("");
	}

	public MutableXmlElement(String name)
	{
		this.name = name;
		text = "";
	}

	public MutableXmlElement(XmlNode node)
	{
		text = "";
		name = node.getName();
		if (node.attributeCount() > 0)
		{
			attributes = new ArrayList<>(node.attributeCount());
			for(int i = 0; i < node.attributeCount(); i++)
			{
				attributes.add(node.getAttributeAt(i));
			}
		}
		// Child copies are built depth-first, and addChild points each copy's parent at this
		// element.
		if (node.childCount() > 0)
		{
			children = new ArrayList<>(node.childCount());
			for(int i = 0; i < node.childCount(); i++)
			{
				addChild(new MutableXmlElement(node.getChildAt(i)));
			}
		}
		// A leaf keeps its whole inner text, with null turned into "". An element with children
		// keeps only the trimmed text before its first child tag, so `<a> x <b/> y</a>` stores "x"
		// and drops " y".
		if (node.childCount() == 0)
		{
			String innerText = node.getInnerText();
			text = (innerText == null) ?  "" : innerText;
		}
		else
		{
			text = node.getLeadingText().trim();
		}
	}

	public int attributeCount()
	{
		return (attributes == null) ? 0 :  attributes.size();
	}

	public String getAttribute(String key)
	{
		if (attributes != null)
		{
			for(Pair<String, String> attribute: attributes)
			{
				if (attribute.getFirst().equals(key))
					return attribute.getSecond();
			}
		}
		return null;
	}

	/**
	 * An existing key is replaced in place, so it keeps its position; a new key is appended, so
	 * output order is insertion order.
	 */
	public void setAttribute(String key, String value)
	{
		if (attributes == null)
			attributes = new ArrayList<>();
		for(int i = 0; i < attributes.size(); i++)
		{
			if (attributes.get(i).getFirst().equals(key))
			{
				attributes.set(i, new Pair<>(key, value));
				return;
			}
		}
		attributes.add(new Pair<>(key, value));
	}

	public String format(String tab, boolean enterAtLast)
	{
		StringBuilder sb = new StringBuilder();
		appendXml(sb, "", tab, enterAtLast);
		return sb.toString();
	}


	/**
	 * Values are written as stored, with no escaping. An element with no children and empty text
	 * closes itself, a leaf with text stays on one line, and an element with children puts its
	 * text on its own line at the element's indent, with the children one tab deeper. With tab "
	 * " and enterAtLast true, a holding b with text t gives "<a>\n  <b>t</b>\n</a>\n". With
	 * enterAtLast false, no newlines are written at all.
	 */
	protected void appendXml(StringBuilder sb, String indent, String tab, boolean enterAtLast)
	{
		String nextIndent = indent;
		String enter = (enterAtLast) ? "\n" : "";
		sb.append(indent);
		sb.append("<").append(getName());
		if (attributes != null)
		{
			for(Pair<String, String> attribute: attributes)
			{
				sb.append(" ").append(attribute.getFirst()).append("=").append("\"").append(attribute.getSecond()).append("\"");
			}
		}
		if (children == null)
		{
			if ((text == null) || (text.isEmpty()))
			{
				sb.append("/>").append(enter);
			}
			else
			{
				sb.append(">").append(text).append("</").append(getName()).append(">").append(enter);
			}
		}
		else
		{
			sb.append(">").append(enter);
			if (!text.isEmpty())
			{
				sb.append(nextIndent).append(text).append(enter);
			}
			if (children != null)
			{
				nextIndent += tab;
				for(MutableXmlElement child: children)
				{
					child.appendXml(sb, nextIndent, tab, enterAtLast);
				}
			}
			sb.append(indent);
			sb.append("</").append(getName()).append(">").append(enter);
		}
	}

	public void removeAttribute(Pair<String, String> attribute)
	{
		attributes.remove(attribute);
	}

	public Pair<String, String> getAttributeAt(int index)
	{
		return attributes.get(index);
	}

	public void addChild(MutableXmlElement node)
	{
		if (children == null)
			children = new ArrayList<>();
		children.add(node);
		node.setParent(this);
	}

	/**
	 * Children are matched by identity, not by name; if oldChild is absent, nothing changes.
	 */
	public void replaceChild(MutableXmlElement oldChild, MutableXmlElement newChild)
	{
		if (children == null)
			return;
		for(int i = 0; i < children.size(); i++)
		{
			if (children.get(i) == oldChild)
			{
				children.set(i, newChild);
				oldChild.setParent(null);
				newChild.setParent(this);
				return;
			}
		}

	}

	public int childCount()
	{
		return (children == null) ? 0 : children.size();
	}

	public Pair<String, String> getAttributeEntry(String name)
	{
		if (attributes != null)
		{
			for(Pair<String, String> attribute: attributes)
			{
				if (attribute.getFirst().equals(name))
					return attribute;
			}
		}
		return null;
	}

	public MutableXmlElement getChild(int i)
	{
		return children.get(i);
	}

	/**
	 * The child's parent link is cleared whether or not it was found in the list.
	 */
	public void removeChild(MutableXmlElement child)
	{
		if (children != null)
		{
			children.remove(child);
			child.setParent(null);
		}

	}

	public MutableXmlElement getParent()
	{
		return parent;
	}

	/**
	 * Returns the first child whose name matches exactly, or null.
	 */
	public MutableXmlElement findChild(String key)
	{
		if (children != null)
		{
			for(MutableXmlElement child: children)
			{
				if (child.getName().equals(key))
					return child;
			}
		}
		return null;
	}
	
	protected void setParent(MutableXmlElement parent)
	{
		this.parent = parent;
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	/**
	 * Reparses the toString output, which uses two-space indenting and newlines.
	 */
	public XmlNode parseContent() throws XmlException
	{
		return XmlDocument.parseRoot(this.toString());
	}

	/**
	 * The attribute list is new but holds the same Pair objects, and children are copied
	 * recursively. The copy keeps this element's parent reference but is not added to that
	 * parent's child list.
	 */
	public MutableXmlElement copy()
	{
		MutableXmlElement newInstance = new MutableXmlElement(name);
		newInstance.text = this.text;
		newInstance.parent = parent;

		if (attributes != null)
		{
			newInstance.attributes = new ArrayList<>();
			newInstance.attributes.addAll(this.attributes);
		}
		
		if (children != null)
		{
			newInstance.children = new ArrayList<>();
			for(MutableXmlElement child: this.children)
			{
				newInstance.children.add(child.copy());
			}
		}
		return newInstance;
	}

	@Override
	public String toString()
	{
		return format("  ", true);
	}
}
