/*
 * Profile type for reading files that merges the profile with defaults turning off every content
 * mode, setting Silent and Compiled to No and DataFormat to xml, and returns an initialized
 * FileLoader.
 */
package led.io;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class FromFile extends ProfileType {
	private LedData defaults;

	public FromFile() {
		try {
			// Path is the one field FileLoader reads that these defaults do not supply.
			defaults = XmlLoader.parse("<Defaults EncryptionKey=\"\" Compressed=\"N\" UseImport=\"No\" InnerList=\"False\" AsBinary=\"False\" AsString=\"False\" Silent=\"No\" Compiled=\"No\" DataFormat=\"xml\"/>");
		} catch(XmlException ex) {
			DefaultLogSink.getInstance().logException(ex);
		}
	}

	@Override
	public Scope instantiate(LedData profile, Scope parent) {
		LedData merged = profile.append(defaults);
		BaseScope generator = new FileLoader(this, merged, parent);
		generator.init();
		return generator;
	}
}
