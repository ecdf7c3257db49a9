/*
 * Creates, initialises and returns a GeoQueryInstance for the given composite data and parent
 * scope.
 */
package led.geo;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

public class GeoQuery extends ProfileType {
	@Override
	public Scope instantiate(LedData composite, Scope parent) {
		BaseScope res = new GeoQueryInstance(this, composite, parent);
		res.init();
		return res;
	}

}
