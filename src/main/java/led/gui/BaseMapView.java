/*
 * Map view type with no defaults of its own; addDefaults inherited from BaseGUI supplies the list
 * applied with select before an initialised NoOpGUI is created.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseScope;
import app.core.LedData;
import app.core.Scope;

public class BaseMapView extends BaseGUI {

	public BaseMapView() {
	}

	@Override
	public Scope instantiate(LedData composite, Scope parent) {
		List<LedData> defaultz = new ArrayList<LedData>();
		this.addDefaults(defaultz);
		if (defaultz.size() != 0) {
			composite = composite.select(defaultz);
		}
		BaseScope scope = new NoOpGUI(this, composite, parent);
		scope.init();
		return scope;
	}

}
