/*
 * Slideshow profile type layered on BaseGUI: its Speed, OverlayColor and FadeDuration defaults are
 * collected together with the base GUI defaults and applied through select before a SlideshowView
 * is created and initialised.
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

public class AnimatedViews extends BaseGUI {

	private LedData defaults;

	public AnimatedViews() {
		try {
			defaults = XmlLoader.parse("<Defaults Speed=\"10\" OverlayColor=\"\" FadeDuration=\"2\"/>");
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
		// Own defaults enter the list before the superclass adds its own, so the list runs from
		// most specific to most general.
		this.addDefaults(defaultz);
		if (defaultz.size() != 0) {
			composite = composite.select(defaultz);
		}
		BaseScope scope = new SlideshowView(this, composite, parent);
		scope.init();
		return scope;
	}

}
