/*
 * Profile type for file operations that merges the incoming profile with defaults setting Silent
 * to False, then builds a FileOperationRunner on the merged data and initializes it before handing
 * it back.
 */
package led.io;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class FileOperation extends ProfileType {
	private LedData defaults;

	public FileOperation() {
		try {
			defaults = XmlLoader.parse("<Defaults Silent=\"False\"/>");
		} catch(XmlException ex) {
			DefaultLogSink.getInstance().logException(ex);
		}
	}

	@Override
	public Scope instantiate(LedData profile, Scope parent) {
		LedData merged = profile.append(defaults);
		BaseScope generator = new FileOperationRunner(this, merged, parent);
		generator.init();
		return generator;
	}
}
