/*
 * Layout profile type on BaseGUILayout: its margin defaults, all zero, are listed before the
 * inherited Hidden default, the list is applied with select, and an initialised MarginLayout is
 * created.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class FloatLayout extends BaseGUILayout {

	private LedData defaults;

	public FloatLayout() {
		try {
			defaults = XmlLoader.parse("<Defaults MarginBottom=\"0\" MarginRight=\"0\" MarginTop=\"0\" MarginLeft=\"0\" Margin=\"0\"/>");
		} catch (XmlException e) {
			DefaultLogSink.getInstance().logException(e);
		}

	}

	@Override
	public void addDefaults(List<LedData> targ) {
		// Adding before super keeps this class's entries first in the list.
		targ.add(defaults);
		super.addDefaults(targ);
	}

	@Override
	public Scope instantiate(LedData composite, Scope parent) {
		List<LedData> defaultz = new ArrayList<LedData>();
		this.addDefaults(defaultz);
		if (defaultz.size() != 0) {
			composite = composite.select(defaultz);
		}
		BaseScope scope = new MarginLayout(this, composite, parent);
		scope.init();
		return scope;
	}

}
