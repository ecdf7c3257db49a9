/*
 * View controller profile type. It collects its TabBarIconFileName, Title and HidesTabBar
 * defaults, followed by whatever ProfileType.addDefaults adds, applies them to the composite with
 * select, and creates an initialised BaseViewController2.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class BaseViewController extends ProfileType {

	private LedData defaults;

	public BaseViewController() {
		try {
			defaults = XmlLoader.parse("<Defaults TabBarIconFileName=\"\" Title=\"\" HidesTabBar=\"No\"/>");
		} catch (XmlException e) {
			DefaultLogSink.getInstance().logException(e);
		}

	}

	@Override
	public void addDefaults(List<LedData> targ) {
		targ.add(defaults);
		super.addDefaults(targ);
	}

	@Override
	public Scope instantiate(LedData composite, Scope parent) {
		List<LedData> defaultz = new ArrayList<LedData>();
		// The list is filled in place, with this class's defaults first.
		this.addDefaults(defaultz);
		if (defaultz.size() != 0) {
			composite = composite.select(defaultz);
		}
		BaseScope scope = new BaseViewController2(this, composite, parent);
		scope.init();
		return scope;
	}

}
