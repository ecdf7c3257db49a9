/*
 * Layout profile type on BaseGUILayout: a BorderWidth default of 0, held as a child element, is
 * listed ahead of the inherited Hidden default, then the list is applied with select and an
 * initialised OffsetLayout is created.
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

public class GridLayout extends BaseGUILayout {

	private LedData defaults;

	public GridLayout() {
		try {
			defaults = XmlLoader.parse("<Defaults><BorderWidth>0</BorderWidth></Defaults>");
		} catch (XmlException e) {
			// A parse failure is only logged, and defaults then stays null.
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
		this.addDefaults(defaultz);
		if (defaultz.size() != 0) {
			composite = composite.select(defaultz);
		}
		BaseScope scope = new OffsetLayout(this, composite, parent);
		scope.init();
		return scope;
	}

}
