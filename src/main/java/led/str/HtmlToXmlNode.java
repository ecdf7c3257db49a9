package led.str;

import java.util.ArrayList;
import java.util.List;

import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.event.Selection;
import app.event.SimpleSelection;

/**
 * Scope of the HtmlToXml profile type.
 */
public class HtmlToXmlNode extends GenerateScope implements Evaluable
{	
	public HtmlToXmlNode(ProfileType type, LedData sourceNode, Scope parentNode) {
		super(type, sourceNode, parentNode);
	}

	/**
	 * Has no addressable children, so every label yields an empty selection.
	 */
	@Override
	public Selection findChild(String label)
	{
		return SimpleSelection.empty();
	}
	
	/**
	 * Ignores its source data; the result is a fixed element.
	 */
	@Override
	public LedData produce() 
	{
		// always yields a <failed/> element
		return LedData.wrap("<failed/>");
	}
	

	/**
	 * Returns a fresh empty list each call, so callers may modify it.
	 */
	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object> ();
	}
}
