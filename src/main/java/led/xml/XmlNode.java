/*
 * A read-only element of a parsed XmlDocument. Its constructor takes tokens from a shared cursor
 * and recursively builds child nodes until its own end tag. It records start and end tag offsets
 * so text accessors can slice the document text directly. parseTag splits a tag's content into a
 * name and attributes. Through the Node interface, path lookups see attribute values and child
 * elements together as children.
 */
package led.xml;

import app.event.IntPair;
import app.event.IteratorCursor;
import app.event.Node;
import app.event.Pair;
import app.event.Selection;
import app.event.SimpleSelection;
import app.event.TextUtils2;
import java.util.ArrayList;
import java.util.List;

public class XmlNode implements Node
{
	private String name;
	private ArrayList<Pair<String, String>> attributes = null;
	private ArrayList<XmlNode> children = null;
	private XmlNode parent;
	private XmlDocument document;
	/**
	 * Each pair is (index just past '<', index of '>') of a tag; for a self-closing tag, endPos is
	 * the same pair as startPos.
	 */
	private IntPair startPos;
	private IntPair endPos;



	public XmlNode(XmlDocument document, XmlNode parent, IteratorCursor<XmlToken> s) throws XmlException
	{
		super();
		this.parent = parent;
		this.document = document;
		XmlToken start = s.getCurrent();
		if (start == null) throw new XmlException("Trying to create a node without any tags");
		startPos = new IntPair(start.start, start.end);

		parseTag(start.content);
		// A non-self-closing node advances the cursor. The matching end tag finishes it, any other
		// closing tag throws, and anything else becomes a child. Each child leaves the cursor on
		// its own last token, so the loop continues after it. Running out of tokens throws.
		if (!start.content.endsWith("/"))
		{
			String expectedEndTag = "/" +name;
			while(s.advance())
			{
				XmlToken current = s.getCurrent();
				if (current.content.trim().equals(expectedEndTag.trim()))
				{
					endPos = new IntPair(current.start, current.end);
					if (children != null)
						children.trimToSize();
					return;
				}
				else if (current.content.startsWith("/"))
					throw new XmlException("Expected end tag: " + expectedEndTag + " but recieved: " + current.content + ". Parent tags: " + describePath());
				else
					addChild(new XmlNode(this.document, this, s));
			}
			throw new XmlException("Trying to create a node <" + name + "> without a closing tag. Parent tags: " + describePath());
		}
		else
		{
			endPos = startPos;
		}
	}



	private void addChild(XmlNode child)
	{
		if (children == null)
			children = new ArrayList<>();
		children.add(child);

	}

	/**
	 * Parse the content between <..>.
	 * Tokens are separated by spaces, newlines or tabs. The first is the tag name.
	 * The first occurrence of '=' in a token splits the token into key and value.
	 * A value is joined with the following tokens until it ends with '"'.
	 * @throws XmlException if a token does not contain '='
	 */
	private void parseTag(String tag) throws XmlException
	{
		// For `a x="1 2" y="3"/`, the tokens are a, x="1, 2", and y="3"/. The trailing slash is
		// cut from the last token, and x's value is joined back to `"1 2"` before stripQuotes.
		// Empty tokens from repeated spaces are skipped.
		String[] tokens = tag.split("[ \n\t]");
		name = tokens[0];
		// Handles names written against the slash, as in `<br/>`.
		if (name.endsWith("/")) name = name.substring(0, name.length()-1);
		int endToken = tokens.length;
		String lastToken = tokens[endToken-1];
		if (lastToken.endsWith("/"))
		{
			if (lastToken.length() == 1) endToken--;
			else tokens[endToken-1] = lastToken.substring(0, lastToken.length() -1);
		}
		attributes = new ArrayList<>(TextUtils2.countChar(tag, '='));
		int i = 1;
		while (i < endToken)
        {
			if (tokens[i].equals(""))
			{
				i++;
				continue;
			}
			int j = tokens[i].indexOf('=');
			if (j < 0)
                throw new XmlException("Attribute '" + tokens[i] + "' is missing '=' sign. tag: " + tag);
			String key = tokens[i].substring(0, j);
			String value = tokens[i].substring(j+1);
			// Keeps appending the next token, with a space, until the value ends in a quote and is
			// longer than one character, so a lone `"` keeps joining. Running out of tokens here
			// throws RuntimeException, not XmlException.
			while ((i < endToken) && ((value.charAt(value.length()-1) != '"') || (value.length() <= 1)))
			{
				i++;
				if (i == tokens.length)
					throw new RuntimeException("Error parsing xml. Last item: " + tokens[i-1]);
                value += " " + tokens[i];
			}
			attributes.add(new Pair<>(key, TextUtils2.stripQuotes(value)));
			i++;
		}
	}

	/**
	 * Walks from this node up to the root; a name is followed by a line marker and newline only
	 * when it has an XML_LINE attribute, otherwise names run together.
	 */
	public String describePath()
	{
		StringBuilder sb = new StringBuilder("\n");
		XmlNode current = this;
		while(current != null)
		{
			sb.append(current.name);
			String line = current.getAttribute("XML_LINE");
			if (line != null)
			{
				sb.append("(Line: ");
				sb.append(line);
				sb.append(")\n");
			}
			current = current.parent;
		}
		return sb.toString();
	}

	@Override
	public Selection getChild(int index)
	{

		// Indexes the combined list of attribute values followed by child elements. Negative
		// indexes count from the end: with 2 attributes and 3 children, 2 is the first child and
		// -1 the last.
		if (index < 0)
		{
			index += getChildren().size();
		}
		return new SimpleSelection(getChildren().get(index), false);

	}

	@Override
	public Selection findChild(String name)
	{
		// An attribute with the name wins and returns its value. Otherwise a list of all children
		// with that name is returned, which may be empty. An empty selection is returned only when
		// there are no children.
		if (attributes != null)
		{
			for(Pair<String, String> attribute: attributes)
			{
				if (attribute.getFirst().equals(name))
				{
					return new SimpleSelection(attribute.getSecond(), false);
				}
			}
		}
		if (children != null)
		{
			ArrayList<Object> xmlNodes = new ArrayList<>();
			for (XmlNode xmlNode: children)
			{
				if (xmlNode.getName().equals(name))
				{
					xmlNodes.add(xmlNode);
				}
			}
			return new SimpleSelection(xmlNodes, true);
		}
		else return SimpleSelection.empty();
	}


	@Override
	public List<Object> getChildren()
	{
		int attributeCount = (attributes == null) ? 0 : attributes.size();
		int nodeCount = (children == null) ? 0 : children.size();
		ArrayList<Object> items = new ArrayList<>(attributeCount + nodeCount);
		for(int i = 0; i < attributeCount; i++) items.add(attributes.get(i).getSecond());
		if (nodeCount > 0) items.addAll(children);
		return items;
	}


	@Override
	public boolean isRoot() 
	{
		// False for every node, including the document root.
		return false;
	}

	@Override
	public Node getParent()
	{
		return getParentNode();
	}

	public XmlNode getParentNode()
	{
		return parent;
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

	public XmlNode getChildAt(int i)
	{
		return children.get(i);
	}

	public int childCount()
	{
		return (children == null) ? 0 : children.size();
	}

	/**
	 * Looks only at child elements, not attributes, and returns the first match or null.
	 */
	public XmlNode findChildElement(String key)
	{
		if (children != null)
		{
			for(XmlNode child: children)
			{
				if (child.getName().equals(key))
					return child;
			}
		}
		return null;
	}

	public Pair<String, String> getAttributeAt(int i)
	{
		return attributes.get(i);
	}

	public int attributeCount()
	{
		return (attributes == null) ? 0 :  attributes.size();
	}

	/**
	 * Attribute values come first, followed by the child elements with the name.
	 */
	public List<Object> collectByName(String name)
	{
		ArrayList<Object> collection = new ArrayList<Object>();
		if (attributes != null)
		{
			for(Pair<String, String> attribute: attributes)
			{
				if (attribute.getFirst().equals(name))
					collection.add(attribute.getSecond());
			}
		}
		if (children != null)
		{ 
			for(XmlNode child: children)
			{ 
				if (child.getName().equals(name)) collection.add(child); 
			}
		}
		return collection;
	}

	public String getName()
	{
		return name;
	}

	public String getInnerText()
	{
		// Null when nothing lies between the tags. A self-closing tag gives null, because its
		// offsets coincide. `<a></a>` at offset 0 has start (1,2) and end (4,6), so 3 >= 3 and the
		// result is "".
		return (endPos.first - 1 >= startPos.second + 1) ? document.getText().substring(startPos.second + 1, endPos.first - 1) : null;
	}

	public String getInnerTextOrMessage()
	{
		String text = getInnerText();
		if (text == null)
		{
			text = "No innter text for tag: " + name;
		}
		return text;
	}

	public String getOuterXml()
	{
		// Runs from the start tag's '<' through the end tag's '>'.
		return document.getText().substring(startPos.first-1, endPos.second+1);
	}

	public IntPair getStartTagPos()
	{
		return startPos;
	}

	public IntPair getEndTagPos()
	{
		return endPos;
	}

	public XmlDocument getDocument()
	{
		return document;
	}

	public String getLeadingText()
	{
		// Returns the untrimmed text up to the first '<' in the inner text, which may be a comment
		// or child tag, or "" when there is no inner text or no '<'.
		String innerText = getInnerText();
		if (innerText == null) return "";
		else
		{
			int firstChild = innerText.indexOf('<');
			if (firstChild < 0) 
				return "";
			else
				return innerText.substring(0, firstChild);
		}
	}

	@Override
	public String toString()
	{
		return getOuterXml();
	}




}
