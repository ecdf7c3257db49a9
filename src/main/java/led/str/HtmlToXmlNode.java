/*
 * Converts an HTML fragment into XML-syntax markup text. produce reads the Source field and falls
 * back to the current parameter when Source gives no string. It parses the text with jsoup as a
 * body fragment and returns the serialized contents of the body. The node has no children and
 * finds none by label.
 */
package led.str;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

/**
 * Scope of the HtmlToXml profile type.
 */
public class HtmlToXmlNode extends GenerateScope implements Evaluable
{	
	/**
	 * Evaluated Source value, filled by getSource on first use; a null result is evaluated again
	 * on the next call.
	 */
	private Object source;

	public HtmlToXmlNode(ProfileType type, LedData sourceNode, Scope parentNode) {
		super(type, sourceNode, parentNode);
	}

	public LedData getSource(ValueResolver resolver)
	{
		if (source == null) 
		{
			source = evalField("Source");
		}
		return toNode(source, resolver);
	}

	@Override
	public Selection findChild(String label)
	{
		return SimpleSelection.empty();
	}
	
	/**
	 * Parses the HTML of the Source, else of the input, and writes it out as XML text.
	 */
	@Override
	public LedData produce() 
	{
		String html = getSource(getContext2().getContext().getEnvironment()).getString();
		if (html == null)
		{
			html = getContext2().getContext().peekParam().getString();
		}
		Document document = Jsoup.parseBodyFragment(html);
		document.outputSettings().syntax(Document.OutputSettings.Syntax.xml).prettyPrint(false);
		return LedData.wrap(document.body().html());
	}
	

	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object> ();
	}
}
