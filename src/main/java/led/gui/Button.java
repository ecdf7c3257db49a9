/*
 * Button profile type on BaseGUI: its image, text, Enabled, Selected and Scale defaults are listed
 * ahead of the base GUI defaults, the whole list is applied with select, and an initialised
 * ButtonWidget is returned.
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

public class Button extends BaseGUI {

	/**
	 * Parsed once per type object and shared by every widget it creates; stays null if parsing
	 * fails.
	 */
	private LedData defaults;

	public Button() {
		try {
			defaults = XmlLoader.parse("<Defaults DisabledImageName=\"\" Text=\"\" Enabled=\"Yes\" NormalImageName=\"\" HighlightedTextColor=\"\" Selected=\"False\" Scale=\"1\" HighlightedImageName=\"\" SelectedImageName=\"\"/>");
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
		this.addDefaults(defaultz);
		if (defaultz.size() != 0) {
			composite = composite.select(defaultz);
		}
		BaseScope scope = new ButtonWidget(this, composite, parent);
		scope.init();
		return scope;
	}

}
