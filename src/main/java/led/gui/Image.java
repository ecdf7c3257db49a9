/*
 * Image profile type: it merges Image's built-in attribute defaults with the base defaults into
 * the source data, then builds and initialises an ImageGUI scope from the result.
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

public class Image extends BaseGUI {

	private LedData defaults;

	public Image() {
		try {
			// Parsed once per Image instance; if parsing throws, the error is logged and defaults
			// stays null.
			defaults = XmlLoader.parse("<Defaults MaskColor=\"\" MaintainAspectRatio=\"Yes\" Scale=\"1\" FillStyle=\"None\"/>");
		} catch (XmlException e) {
			DefaultLogSink.getInstance().logException(e);
		}

	}

	@Override
	public void addDefaults(List<LedData> targ) {
		// Image's own defaults go into the list ahead of those the base class appends.
		targ.add(defaults);
		super.addDefaults(targ);
	}

	@Override
	public Scope instantiate(LedData composite, Scope parent) {
		List<LedData> defaultz = new ArrayList<LedData>();
		this.addDefaults(defaultz);
		// With no defaults gathered, the composite passes through unmerged.
		if (defaultz.size() != 0) {
			composite = composite.select(defaultz);
		}
		BaseScope scope = new ImageGUI(this, composite, parent);
		// Init runs before the scope is handed back, so callers get a ready scope.
		scope.init();
		return scope;
	}

}
