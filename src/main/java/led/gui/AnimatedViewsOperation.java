/*
 * Appends an empty AnimationType default to each incoming composite and builds an initialised
 * AnimatedViewsOperationInstance; the defaults are parsed once per type object and shared by every
 * scope it creates.
 */
package led.gui;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class AnimatedViewsOperation extends ProfileType {

	private LedData defaults;

	public AnimatedViewsOperation() {
		try {
			defaults = XmlLoader.parse("<Defaults AnimationType=\"\"/>");
		} catch (XmlException e) {
			DefaultLogSink.getInstance().logException(e);
		}

	}

	@Override
	public Scope instantiate(LedData composite, Scope parent) {
		composite = composite.append(defaults);
		BaseScope scope = new AnimatedViewsOperationInstance(this, composite, parent);
		scope.init();
		return scope;
	}

}
