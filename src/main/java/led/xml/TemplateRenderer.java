/*
 * Renders a template XmlNode tree against a LedData dataset by copying the template's own source
 * text and replacing special elements along the way. Foreach repeats its content for each item
 * found at a path. IfEqual and IfContains pick their Yes or No child. NoLB trims the output back
 * past the last line break, and a tag whose name starts with % prints a dataset value. Any other
 * element is copied with its tags while its children are rendered recursively, and the finished
 * text is parsed into a new XmlDocument.
 */
package led.xml;

import app.core.LedData;
import app.core.ValueResolver;
import app.event.IoUtils;
import app.event.PathResolver;
import app.event.Selection;
import java.util.ArrayList;

public class TemplateRenderer
{
	private XmlNode root;
	
	public TemplateRenderer(XmlNode root)
	{
		this.root = root;
	}
	
	/**
	 * If an expression starting with % comes back unchanged, it is taken as unresolved and becomes
	 * the string "null", so two unresolved expressions compare as equal.
	 */
	private String resolveValue(String text, LedData dataset)
	{
		String value = ValueResolver.interpolate(text, null, dataset);
		if (text.equals(value) && text.startsWith("%"))
			return "null";//the entire expression is unresolved
		else
			return value;
	}
	
	private void renderForeach(XmlNode foreach, StringBuilder sb, LedData dataset)
	{
		String path = foreach.getAttribute("path");
		// An empty selection renders nothing. A list is used as it is, a root node gives its
		// children, and any other value becomes a one-item list. Each item is then the dataset for
		// one pass over the Foreach's inner content.
		Selection selection = PathResolver.resolve(null, dataset, path);
		if (selection.isEmpty()) return;
		ArrayList<LedData> list;
		if (selection.isList())
			list = IoUtils.cast(selection.getValue());
		else if (selection.isRootNode())
			list = IoUtils.cast(selection.getNode().getChildren());
		else
		{
			list = new ArrayList<LedData>();
			list.add((LedData) selection.getValue());
		}
		
		for(LedData ds: list)
		{
			renderNode(foreach, sb, ds, true);
		}
		
		
	}
	
	/**
	 * Positions index the document text: start.first-1 is the '<' of the start tag, start.second+1
	 * is just past its '>', end.first-1 is the '<' of the end tag, and end.second+1 is just past
	 * the final '>'. innerText chooses content only or the whole element. For "<a>x<b/>y</a>", the
	 * inner pass copies "x", renders b, then copies "y".
	 */
	private void renderNode(XmlNode node, StringBuilder sb, LedData dataset, boolean innerText)
	{
		
		String text = node.getDocument().getText();
		if (node.childCount() != 0)
		{
			int pos = (innerText) ? node.getStartTagPos().second+1 : node.getStartTagPos().first -1;
			for(int i = 0; i < node.childCount(); i++)
			{
				XmlNode child = node.getChildAt(i);
				sb.append(text.substring(pos, child.getStartTagPos().first-1));
				pos = child.getEndTagPos().second+1;
				renderTag(child, sb, dataset);
			}
			sb.append(text.substring(pos, (innerText) ? node.getEndTagPos().first -1 : node.getEndTagPos().second+1));
		}
		else
		{
			// A self-closing tag has the same start and end positions, so this test fails and it
			// adds nothing; `<c></c>` adds "".
			if (innerText)
			{
				if (node.getStartTagPos().second < node.getEndTagPos().first)
					sb.append(text.substring(node.getStartTagPos().second+1, node.getEndTagPos().first-1));
			}
			else 
			{
				sb.append(text.substring(node.getStartTagPos().first-1, node.getEndTagPos().second+1));
			}
		}
	}
	
	private void renderIfEqual(XmlNode node, StringBuilder sb, LedData dataset)
	{
		
		String a = resolveValue(node.getAttribute("A"), dataset);
		String b = resolveValue(node.getAttribute("B"), dataset);
		
		// Only the inner content of the chosen Yes or No child is rendered, with its tags dropped.
		if (a.equals(b))
		{
			renderNode(node.findChildElement("Yes"), sb, dataset, true);
		}
		else
		{
			renderNode(node.findChildElement("No"), sb, dataset, true);
		}
	}
	
	private void renderIfContains(XmlNode node, StringBuilder sb, LedData dataset)
	{
		String a = resolveValue(node.getAttribute("A"), dataset);
		String b = resolveValue(node.getAttribute("B"), dataset);
		
		if (a.contains(b))
		{
			renderNode(node.findChildElement("Yes"), sb, dataset, true);
		}
		else
		{
			renderNode(node.findChildElement("No"), sb, dataset, true);
		}
	}
	
	/**
	 * Deletes everything back to the last line break, then removes break characters until one '\n'
	 * has gone, then any leftover '\r'. "a\r\nb  " becomes "a", joining the next output onto the
	 * previous line. The output must already hold a '\n' for the loops to stop.
	 */
	private void removeTrailingLines(XmlNode node, StringBuilder sb, LedData dataset)
	{
		while(sb.charAt(sb.length()-1) != '\n' && sb.charAt(sb.length()-1) != '\r')
		{
			sb.deleteCharAt(sb.length() -1);
		}
		int count = 0;
		while(count < 1)
		{
			if (sb.charAt(sb.length()-1) == '\n') count++;
			if (sb.charAt(sb.length()-1) == '\n' || sb.charAt(sb.length()-1) == '\r')
				sb.deleteCharAt(sb.length()-1);
		}
		while(sb.charAt(sb.length()-1) == '\r')
		{
			sb.deleteCharAt(sb.length()-1);
		}
	}
	
	private void renderVariable(XmlNode node, StringBuilder sb, LedData dataset)
	{
		
		// The first and last characters of the tag name are dropped, so `<%title%/>` looks up
		// "title". If the value is missing, the default attribute is used, and otherwise nothing
		// is written.
		String name = node.getName().substring(1, node.getName().length()-1);
		String value = dataset.getStringValue(name);
		if (value != null)
			sb.append(value);
		else if (node.getAttribute("default") != null)
			sb.append(node.getAttribute("default"));
	}
	
	private void renderTag(XmlNode node, StringBuilder sb, LedData dataset)
	{
		if (node.getName().equals("Foreach"))
		{
			renderForeach(node, sb, dataset);
		}
		else if (node.getName().equals("IfEqual"))
		{
			renderIfEqual(node, sb, dataset);
		}
		else if (node.getName().equals("IfContains"))
		{
			renderIfContains(node, sb, dataset);
		}
		else if (node.getName().equals("NoLB"))
		{
			removeTrailingLines(node, sb, dataset);
		}
		else if (node.getName().startsWith("%"))
		{
			renderVariable(node, sb, dataset);
		}
		else
		{
			renderNode(node, sb, dataset, false);
		}
	}
	
	/**
	 * The root is rendered with its tags, and text outside the root is not copied. The result must
	 * parse again, or XmlException is thrown.
	 */
	public XmlDocument render(LedData dataset) throws XmlException
	{
		StringBuilder sb = new StringBuilder();
		renderTag(root, sb, dataset);
		return new XmlDocument(sb.toString());
	}
	
}
