/*
 * Appends a RegisterForPush default of N, parsed once in the constructor, to each incoming
 * composite and builds an initialised AppGUIInstance from it; a parse failure is only logged.
 */
package led.gui;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class AppGUI extends ProfileType {

	private LedData defaults;

	public AppGUI() {
		try {
			defaults = XmlLoader.parse("<Defaults RegisterForPush=\"N\"/>");
		} catch (XmlException e) {
			DefaultLogSink.getInstance().logException(e);
		}

	}

	@Override
	public Scope instantiate(LedData composite, Scope parent) {
		composite = composite.append(defaults);
		BaseScope scope = new AppGUIInstance(this, composite, parent);
		scope.init();
		return scope;
	}

}
