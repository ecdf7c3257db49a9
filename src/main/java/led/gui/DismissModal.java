/*
 * Appends an Animation default of Flip, parsed once in the constructor, to each incoming composite
 * and builds an initialised ModalDismissWidget; a parse failure is only logged and leaves the
 * defaults null.
 */
package led.gui;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class DismissModal extends ProfileType {

	private LedData defaults;

	public DismissModal() {
		try {
			defaults = XmlLoader.parse("<Defaults Animation=\"Flip\"/>");
		} catch (XmlException e) {
			DefaultLogSink.getInstance().logException(e);
		}

	}

	@Override
	public Scope instantiate(LedData composite, Scope parent) {
		composite = composite.append(defaults);
		BaseScope scope = new ModalDismissWidget(this, composite, parent);
		scope.init();
		return scope;
	}

}
