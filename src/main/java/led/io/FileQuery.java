package led.io;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

/**
 * Profile type for file queries; Ext defaults to empty and Compiled to "False".
 */
public class FileQuery extends ProfileType {
	private LedData defaults;

	public FileQuery() {
		try {
			defaults = XmlLoader.parse("<Defaults Ext=\"\" Compiled=\"False\"/>");
		} catch(XmlException ex) {
			DefaultLogSink.getInstance().logException(ex);
		}
	}

	@Override
	public Scope instantiate(LedData profile, Scope parent) {
		// If the defaults failed to parse, defaults stays null and is passed to append unchanged.
		LedData merged = profile.append(defaults);
		BaseScope generator = new FileQueryRunner(this, merged, parent);
		generator.init();
		return generator;
	}
}
