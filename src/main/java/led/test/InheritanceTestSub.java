/*
 * Builds TestSubNode scopes and appends only its own Three defaults. It overrides instantiate
 * without calling the base version, so the inherited constructor parses the One default but this
 * class never appends it.
 */
package led.test;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

/**
 * Profile type that creates {@link TestSubNode} scopes, filling in default attributes.
 */
public class InheritanceTestSub extends InheritanceTestBase
{
	private LedData defaults;

	public InheritanceTestSub()
	{
		try
		{
			defaults = XmlLoader.parse("<Defaults Three=\"No\"/>");
		} catch (XmlException e)
		{
			DefaultLogSink.getInstance().logException(e);
		}
	}

	@Override
	public Scope instantiate(LedData data, Scope parentNode)
	{
		data = data.append(defaults);
		BaseScope bn = new TestSubNode(this, data, parentNode);
		bn.init();
		return bn;
	}
}
