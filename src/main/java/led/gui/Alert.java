/*
 * Appends one default set, parsed once in the constructor, to each incoming composite and builds
 * an initialised DialogGUI from the result; a parse failure is only logged and leaves the defaults
 * null.
 */
package led.gui;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class Alert extends ProfileType {

	private LedData defaults;

	public Alert() {
		try {
			defaults = XmlLoader.parse("<Defaults AddCancelButton=\"Y\" Type=\"Indicator\" IsWaitingMessage=\"N\"/>");
		} catch (XmlException e) {
			DefaultLogSink.getInstance().logException(e);
		}

	}

	@Override
	public Scope instantiate(LedData composite, Scope parent) {
		composite = composite.append(defaults);
		BaseScope scope = new DialogGUI(this, composite, parent);
		scope.init();
		return scope;
	}

}
