/*
 * Appends a Value default of 0.0, parsed once when the type is created, to each incoming composite
 * and builds an initialised AlertGui from it; a parse failure is only logged and leaves the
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

public class AlertOperation extends ProfileType {

	private LedData defaults;

	public AlertOperation() {
		try {
			defaults = XmlLoader.parse("<Defaults Value=\"0.0\"/>");
		} catch (XmlException e) {
			DefaultLogSink.getInstance().logException(e);
		}

	}

	@Override
	public Scope instantiate(LedData composite, Scope parent) {
		composite = composite.append(defaults);
		BaseScope scope = new AlertGui(this, composite, parent);
		scope.init();
		return scope;
	}

}
