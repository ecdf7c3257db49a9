/*
 * Text input profile type on BaseGUI. Its defaults (style, return key, content type, placeholder,
 * a nested Font of size 16 and an OnTextFieldDidChange node) precede the base GUI defaults, are
 * applied to the composite with select, and yield an initialised TextField.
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

public class EditBox extends BaseGUI {

	private LedData defaults;

	public EditBox() {
		try {
			defaults = XmlLoader.parse("<Defaults Style=\"\" ReturnKeyType=\"Done\" ContentType=\"Normal\" PlaceholderText=\"\"><Font Color=\"black\" Size=\"16\"/><OnTextFieldDidChange t=\"actions.NOP\"/></Defaults>");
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
		BaseScope scope = new TextField(this, composite, parent);
		scope.init();
		return scope;
	}

}
