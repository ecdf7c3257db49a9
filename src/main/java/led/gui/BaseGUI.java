/*
 * Base profile type for GUI elements. It holds the common visual defaults (corner radius, border,
 * background, Hidden and a nested Size) and contributes them through addDefaults, after the
 * defaults that the subclasses shown have already added. instantiate gathers the list and applies
 * it with select before creating an initialised BaseGUI2.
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

public class BaseGUI extends ProfileType {

	private LedData defaults;

	public BaseGUI() {
		try {
			defaults = XmlLoader.parse("<Defaults RoundCornerRadius=\"0\" BorderColor=\"0x00000000\" Hidden=\"FromParent\" BackgroundColor=\"0x00000000\" BorderWidth=\"0\"><Size Height=\"-2\" Width=\"-2\"/></Defaults>");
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
		BaseScope scope = new BaseGUI2(this, composite, parent);
		scope.init();
		return scope;
	}

}
