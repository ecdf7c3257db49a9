/*
 * Parses XML text in one pass. It finds each '<', skips comments, CDATA sections and processing
 * instructions, and records every other tag's contents and offsets as an XmlToken. The root
 * XmlNode is then built from the first token, and it pulls the rest from a shared cursor. Text
 * between tags is not tokenized; it stays in the stored document text, which nodes slice by
 * offset.
 */
package led.xml;

import app.event.IteratorCursor;
import app.event.TextUtils2;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class XmlDocument
{
	private String text = null;
	private XmlNode root = null;


	public XmlDocument(InputStream is) throws IOException, XmlException
	{
		load(is);
	}


	public XmlDocument(String text) throws XmlException
	{
		parse(text);
	}


	public static XmlNode parseRoot(String text) throws XmlException
	{
		// Yields null when the text contains no tags.
		return new XmlDocument(text).root;
	}


	private void load(InputStream is) throws IOException, XmlException
	{
		try
		{
			parse(TextUtils2.readStream(is));
		}
		finally
		{
			// The stream is closed even when reading or parsing fails.
			is.close();
		}
	}


	private void parse(String text) throws XmlException
	{
		this.text = text;
		ArrayList<XmlToken> markup = new ArrayList<XmlToken>();
		int index = text.indexOf('<');
		while(index >= 0)
		{
			if ("!--".equals(text.substring(index+1, index+4)))
			{
				int end = text.indexOf("-->", index+3);
				if (end < 0) throw new XmlException("Missing '-->' after '<!--'");
				index = text.indexOf('<', end);
			}
			else
			{
				int end = -1;
				try
				{
					if ((index+7 < text.length()) && "![CDATA".equals(text.substring(index+1, index+8)))
					{
						end = text.indexOf("]]>", index+7);
						if (end < 0) throw new XmlException("Missing ']]>' after '<![CDATA'");
						else
						{
							index = text.indexOf('<', end+3);
							continue;
						}
					}
				}
				catch (Exception e)
				{
					//an unterminated CDATA section is treated as an ordinary tag
				}
				end = text.indexOf('>', index);
				if (end < 0) throw new XmlException("Missing '>' after '<'");
				if (text.charAt(index+1) == '?') ; //ignore processing instructions
				else markup.add(new XmlToken(this, index+1, end, text.substring(index+1, end)));
				index = text.indexOf('<', end+1);
			}
		}
		if (markup.size() != 0)
		{
			// The cursor must sit on the first token before the root is built; tokens left after
			// the root's closing tag are never read.
			IteratorCursor<XmlToken> it = new IteratorCursor<XmlToken>(markup.iterator());
			it.advance();
			root = new XmlNode(this, null, it);
		}
	}


	public String getText()
	{
		return text;
	}


	public XmlNode getRoot()
	{
		return root;
	}


	@Override
	public String toString()
	{
		return text;
	}

}
