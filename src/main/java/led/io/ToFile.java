/*
 * Profile type for writing files that merges the profile with defaults, including DataFormat xml
 * and a nested Source element whose t attribute is crux.AsInput, and returns an initialized
 * WriteGenerator.
 */
package led.io;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class ToFile extends ProfileType {
	private LedData defaults;

	public ToFile() {
		try {
			defaults = XmlLoader.parse("<Defaults EncryptionKey=\"\" Compressed=\"N\" DataFormat=\"xml\"><Source t=\"crux.AsInput\"/></Defaults>");
		} catch(XmlException ex) {
			DefaultLogSink.getInstance().logException(ex);
		}
	}

	@Override
	public Scope instantiate(LedData profile, Scope parent) {
		LedData merged = profile.append(defaults);
		BaseScope generator = new WriteGenerator(this, merged, parent);
		generator.init();
		return generator;
	}
}
