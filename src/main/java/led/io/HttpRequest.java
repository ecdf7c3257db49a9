/*
 * Profile type for HTTP requests that merges the profile with defaults such as Method POST,
 * PostContentType Xml, AsXml True and AsBinary and AsString False, and returns an initialized
 * HttpGenerator built on the merged data.
 */
package led.io;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class HttpRequest extends ProfileType {
	private LedData defaults;

	public HttpRequest() {
		try {
			defaults = XmlLoader.parse("<Defaults SavePath=\"\" PostContentType=\"Xml\" UseImport=\"Y\" Method=\"POST\" AsJSON=\"N\" WrapXml=\"N\" AsBinary=\"False\" AsXml=\"True\" ForceType=\"N\" AsString=\"False\"/>");
		} catch(XmlException ex) {
			DefaultLogSink.getInstance().logException(ex);
		}
	}

	@Override
	public Scope instantiate(LedData profile, Scope parent) {
		LedData merged = profile.append(defaults);
		BaseScope generator = new HttpGenerator(this, merged, parent);
		generator.init();
		return generator;
	}
}
