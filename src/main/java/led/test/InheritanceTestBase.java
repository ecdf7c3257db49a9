/*
 * Parses a fixed defaults element in its constructor and appends it to the data of every
 * TestBaseNode it creates. If parsing fails, the error is logged and defaults stays null, but it
 * is still appended.
 */
package led.test;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

/**
 * Profile type that creates {@link TestBaseNode} scopes, filling in default attributes.
 */
public class InheritanceTestBase extends ProfileType
{
	private LedData defaults;

	public InheritanceTestBase()
	{
		try
		{
			defaults = XmlLoader.parse("<Defaults One=\"Houston\"/>");
		} catch (XmlException e)
		{
			DefaultLogSink.getInstance().logException(e);
		}
	}

	@Override
	public Scope instantiate(LedData data, Scope parentNode)
	{
		data = data.append(defaults);
		BaseScope bn = new TestBaseNode(this, data, parentNode);
		bn.init();
		return bn;
	}
}
