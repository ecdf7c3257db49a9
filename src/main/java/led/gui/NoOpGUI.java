package led.gui;

import java.util.ArrayList;
import java.util.List;

import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.event.Selection;
import app.event.SimpleSelection;

/**
 * Element that ignores every notification and reports no children, not even a Size node.
 */
public class NoOpGUI extends BaseGUI2 {
	public NoOpGUI(ProfileType nt, LedData n, Scope createdBy) {
		super(nt, n, createdBy);
	}

	public void onNameChanged(String newName) {

	}

	public void onBounds(double left, double top, double sw, boolean animate) {

	}

	public void onFlagChanged(boolean nf) {

	}

	/**
	 * Always empty, so a Size lookup never reaches the base class.
	 */
	@Override
	public Selection findChild(String prop) {
		return SimpleSelection.empty();
	}



	public void onTextEvent(String type, double e, double c, String text, String link) {

	}

	@Override
	public List<Object> getChildren() {
		return new ArrayList<>();
	}
}
