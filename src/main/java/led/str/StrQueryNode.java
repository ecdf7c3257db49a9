/*
 * Answers a question about a source string: whether it contains Substr, how long it is, or where
 * Substr first occurs. produce upper-cases the Operation name and switches on it. Source,
 * Operation and Substr are evaluated lazily and cached by their getters, and only the two
 * operations that use Substr read it. A missing source or an unknown operation gives a wrapped
 * null.
 */
package led.str;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

/**
 * Answers a query (contains, length, index of) about the Source string.
 */
public class StrQueryNode extends GenerateScope implements Evaluable
{
	private Object source; 
	private Object operation; 
	private Object substr; 
	
	public StrQueryNode(ProfileType type, LedData sourceNode, Scope parentNode)
	{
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
	
	public LedData getOperation(ValueResolver resolver)
	{
		if (operation == null) 
		{
			operation = evalField("Operation");
		}
		return toNode(operation, resolver);
	}
	
	public LedData getSubstr(ValueResolver resolver)
	{
		if (substr == null) 
		{
			substr = evalField("Substr");
		}
		return toNode(substr, resolver);
	}
	
	public String operationName()
	{
		return getString(getOperation(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Operation"); 		
	}
	
	public String substrName()
	{
		return getString(getSubstr(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Substr"); 		
	}
	
	@Override
	public LedData produce() 
	{
		// The fixed locale keeps matching case-insensitive whatever the default locale is, so
		// "indexOf" selects INDEXOF.
		String operation = operationName().toUpperCase(Locale.ENGLISH);
		String text = getSource(getContext2().getContext().getEnvironment()).getString();
		if (text == null)
		{
			return LedData.wrap(null); 
		}
		LedData result = null;
		
		switch (operation)
		{
		case "CONTAINS":
			result = LedData.wrap(text.contains(substrName()));
			break;
		case "LENGTH":
			// Length counts UTF-16 chars, so a character outside the Basic Multilingual Plane
			// counts as 2.
			result = LedData.wrap(text.length());
			break;
		case "INDEXOF":
			// Returns the index of the first match, or -1 if there is none: in "banana", Substr
			// "an" gives 1 and "x" gives -1.
			result = LedData.wrap(text.indexOf(substrName()));
			break;
		default:
			getContext2().getContext().reportError("Unknown string query operation: " + operation);
			result = LedData.wrap(null);
			break;
		}
		
		
		return result;
	}
	

	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object> ();
	}
}
