/*
 * Builds an initialised IndicatorGUI from the composite unchanged, adding no defaults.
 */
package led.gui;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

public class IndicatorOperation extends ProfileType {

	@Override
	public Scope instantiate(LedData composite, Scope parent) {
		BaseScope scope = new IndicatorGUI(this, composite, parent);
		scope.init();
		return scope;
	}

}
