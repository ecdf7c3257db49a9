/*
 * Applies a named text transformation to a source string and returns the result as LedData.
 * produce resolves the Operation name, upper-cases it and switches over the known names. Each
 * attribute an operation needs (From, To, By, FromIndex, Length) is read lazily, so only the
 * attributes of the chosen operation are evaluated. A failure is reported to the context, logged
 * and turned into a wrapped null; an unknown name is reported and also yields a wrapped null.
 */
package led.str;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.DefaultLogSink;
import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.NullData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;
import app.event.TextUtils2;

/**
 * Applies the string operation named by the Operation attribute to the Source value.
 */
public class StrOperationNode extends GenerateScope implements Evaluable
{
	/**
	 * Evaluated attribute values, one per field, each cached by its getter on first use; a getter
	 * evaluates again while its field is still null.
	 */
	private Object source; 
	private Object from; 
	private Object to; 
	private Object by; 
	private Object operation; 
	private Object fromIndex; 
	private Object length; 
	
	public StrOperationNode(ProfileType type, LedData sourceNode, Scope parentNode) {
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
	
	@Override
	public LedData produce() 
	{
		// Upper-casing with a fixed locale makes the match case-insensitive and independent of the
		// default locale, so "replace" selects REPLACE.
		String operation = operationName().toUpperCase(Locale.ENGLISH);
		String text = getSource(getContext2().getContext().getEnvironment()).getString();
		// A missing source short-circuits every operation, including an unknown one, and returns
		// NullData's null instance rather than a wrapped null.
		if (text == null)
		{
			return NullData.getNullInstance(); 
		}
		
		switch (operation)
		{
		case "REPLACE":
			// Replaces every literal occurrence of From with To, with no regex, so "a-b-c" with
			// From "-" and To "+" gives "a+b+c".
			text = text.replace(fromName(), toName());
			break;
		case "LOWERCASE":
			text = text.toLowerCase();
			break;
		case "UPPERCASE":
			text = text.toUpperCase();
			break;
		case "ENCODE":
			try
			{
				// Percent-encodes the bytes of the text in the cp1255 charset, and spaces become
				// '+'.
				text = URLEncoder.encode(text, "cp1255");
			}
			catch (Exception e)
			{
				getContext2().getContext().reportError("Failed to encode string");
				DefaultLogSink.getInstance().logException(e);
				return LedData.wrap(null);
			}
			break;
		case "ESCAPE":
		case "UNESCAPE":
			break;
		case "IMPORTSTRING":
			text = TextUtils2.escapeXml(text, false);
			break;
		case "EXPORTSTRING":
			text = TextUtils2.unescapeXml(text);
			break;
		case "SPLIT":
			// By is a regular expression, with Operate appending "," as its default; trailing
			// empty pieces are dropped, so "a,b,," gives the list ["a","b"], and each piece is
			// wrapped separately.
			String[] array = text.split(byName());
			List<Object> list = new ArrayList<Object>();
			for (String en : array)
			{
				list.add(LedData.wrap(en));
			}
			return LedData.wrap(list);
		case "URLESCAPE":
			try 
			{
				URI uri = new URI("http", null,"www.abc.com", 80, "/index/", text, null);
				String uriText = uri.toString(); 
				// skip "/index/?" so only the encoded query remains
				text = uriText.substring(uriText.indexOf("/index/") + 8); 
			} catch (Exception e) {
				getContext2().getContext().reportError("Failed to encode URL");
				DefaultLogSink.getInstance().logException(e);
				return LedData.wrap(null);
			}
			break;
		case "TRIM":
			text = text.trim();
			break;
		case "SHA1":
			try 
			{
				text = TextUtils2.sha1(text);
			} catch (Exception e) {
				getContext2().getContext().reportError("Failed to computer hash");
				DefaultLogSink.getInstance().logException(e);
				return LedData.wrap(null);
			}
			break;
		case "SUBSTRING":
			int fromIndex = fromIndexValue(); 
			// Length counts characters from FromIndex, so "hello" with FromIndex 1 and Length 3
			// gives the range [1,4) and the result "ell"; any range outside the string throws and
			// is reported below.
			int toIndex = fromIndex + lengthValue();
			try
			{
			  text = text.substring(fromIndex, toIndex);
			}
			catch(Exception e)
			{
				getContext2().getContext().reportError("Failed compute substring [" + fromIndex + "," + toIndex + "] for string: " + text);
				DefaultLogSink.getInstance().logException(e);
				return LedData.wrap(null);
			}
			break;
		default:
			getContext2().getContext().reportError("Unknown string operation: " + operation);
			text = null;
			break;
		}
		return LedData.wrap(text);
	}
	
	public LedData getTo(ValueResolver resolver)
	{
		if (to == null) 
		{
			to = evalField("To");
		}
		return toNode(to, resolver);
	}
	
	public String toName()
	{
		return getString(getTo(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "To"); 		
	}

	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object> ();
	}

	public LedData getFromIndex(ValueResolver resolver)
	{
		if (fromIndex == null) 
		{
			fromIndex = evalField("FromIndex");
		}
		return toNode(fromIndex, resolver);
	}
	
	public LedData getOperation(ValueResolver resolver)
	{
		if (operation == null) 
		{
			operation = evalField("Operation");
		}
		return toNode(operation, resolver);
	}
	
	public LedData getBy(ValueResolver resolver)
	{
		if (by == null) 
		{
			by = evalField("By");
		}
		return toNode(by, resolver);
	}
	
	public String operationName()
	{
		return getString(getOperation(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Operation"); 		
	}
	
	public LedData getFrom(ValueResolver resolver)
	{
		if (from == null) 
		{
			from = evalField("From");
		}
		return toNode(from, resolver);
	}
	
	public String fromName()
	{
		return getString(getFrom(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "From"); 		
	}
	
	public String byName()
	{
		return getString(getBy(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "By"); 		
	}
	
	/**
	 * Reads FromIndex through getInteger; Operate appends 0 as its default and 1 for Length.
	 */
	public int fromIndexValue()
	{
		return getInteger(getFromIndex(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "FromIndex"); 		
	}
	
	public int lengthValue()
	{
		return getInteger(getLength(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Length"); 		
	}
	
	public LedData getLength(ValueResolver resolver)
	{
		if (length == null) 
		{
			length = evalField("Length");
		}
		return toNode(length, resolver);
	}
}
