/*
 * A BaseGUI2 whose annotation, map-centering and user-location methods accept their arguments and
 * do nothing, and which exposes no children.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;

import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.event.Selection;
import app.event.SimpleSelection;

public class NoOpGUI extends BaseGUI2 {
	public NoOpGUI(ProfileType type, LedData source, Scope parent) {
		super(type, source, parent);
	}

	public void removeAnnotation(String id) {

	}

	public void centerOn(double meters, double lat, double lon, boolean animated) {

	}

	public void setShowsUserLocation(boolean shows) {

	}

	@Override
	public Selection findChild(String prop) {
		return SimpleSelection.empty();
	}



	public void addAnnotation(String id, double lat, double lon, String title, String snippet) {

	}

	/**
	 * Returns a new empty list, so unlike BaseGUI2 its Size node is never listed.
	 */
	@Override
	public List<Object> getChildren() {
		return new ArrayList<>();
	}
}
