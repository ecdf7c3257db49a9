/*
 * Adds no defaults of its own: the inherited BaseGUI defaults are applied with select and an
 * initialised ListGUI is created.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseScope;
import app.core.LedData;
import app.core.Scope;

public class InflateIGUI extends BaseGUI {

	public InflateIGUI() {
	}

	@Override
	public Scope instantiate(LedData composite, Scope parent) {
		List<LedData> defaultz = new ArrayList<LedData>();
		this.addDefaults(defaultz);
		if (defaultz.size() != 0) {
			composite = composite.select(defaultz);
		}
		BaseScope scope = new ListGUI(this, composite, parent);
		scope.init();
		return scope;
	}

}
