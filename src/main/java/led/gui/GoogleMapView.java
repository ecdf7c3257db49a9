/*
 * Map view type that adds no defaults beyond those inherited through BaseGUI; it applies them with
 * select and creates an initialised MapView2, with the Android lint ValidFragment check
 * suppressed.
 */
package led.gui;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseScope;
import app.core.LedData;
import app.core.Scope;

@SuppressLint("ValidFragment")
public class GoogleMapView extends BaseMapView {

	public GoogleMapView() {
	}

	@Override
	public Scope instantiate(LedData composite, Scope parent) {
		List<LedData> defaultz = new ArrayList<LedData>();
		this.addDefaults(defaultz);
		if (defaultz.size() != 0) {
			composite = composite.select(defaultz);
		}
		BaseScope scope = new MapView2(this, composite, parent);
		scope.init();
		return scope;
	}

}
