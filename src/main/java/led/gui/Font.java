/*
 * Appends Name, Color and Size defaults (black, 10), parsed once per type object, to each incoming
 * composite and builds an initialised Font2; a parse failure is only logged and leaves the
 * defaults null.
 */
package led.gui;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class Font extends ProfileType {

	private LedData defaults;

	public Font() {
		try {
			defaults = XmlLoader.parse("<Defaults Name=\"\" Color=\"black\" Size=\"10\"/>");
		} catch (XmlException e) {
			DefaultLogSink.getInstance().logException(e);
		}

	}

	@Override
	public Scope instantiate(LedData composite, Scope parent) {
		composite = composite.append(defaults);
		BaseScope scope = new Font2(this, composite, parent);
		scope.init();
		return scope;
	}

}
