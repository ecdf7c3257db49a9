/*
 * Builds an initialised ViewAction from the composite unchanged, adding no defaults.
 */
package led.gui;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

public class GUIOperation extends ProfileType {

	@Override
	public Scope instantiate(LedData composite, Scope parent) {
		BaseScope scope = new ViewAction(this, composite, parent);
		scope.init();
		return scope;
	}

}
