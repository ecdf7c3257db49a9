package led.str;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

/**
 * Profile type that creates {@link StrOperationNode} scopes, filling in default attributes.
 */
public class Operate extends ProfileType
{
	private LedData defaults; 
	
	public Operate()
	{
		try {
			// Parsed once per profile type; these values fill in By, FromIndex, Length and Source
			// when the instance data leaves them out.
			defaults = XmlLoader.parse("<Defaults By=\",\" FromIndex=\"0\" Length=\"1\"><Source t=\"crux.AsInput\"/></Defaults>");
		} catch (XmlException e) {
			// On a parse failure defaults stays null and is still passed to append in
			// instantiate.
			DefaultLogSink.getInstance().logException(e);
		}
	}
	
	@Override
	public Scope instantiate(LedData data, Scope parentNode) {
		// Defaults are appended to the instance data, not replacing it.
		data = data.append(defaults);
		BaseScope bn = new StrOperationNode(this, data, parentNode);
		bn.init();
		return bn; 
	}
}
