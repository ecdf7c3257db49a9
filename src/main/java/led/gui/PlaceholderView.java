/*
 * A map view subtype that reports no children and returns an empty selection for every named child
 * lookup, leaving all other behaviour to MapView2.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;

import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.event.Selection;
import app.event.SimpleSelection;

public class PlaceholderView extends MapView2 {
	
	public PlaceholderView(ProfileType profile, LedData data, Scope context) {
		super(profile, data, context);
	}
	
	@Override 
	public Selection findChild(String name) {
		return SimpleSelection.empty();
	}

	@Override
	public List<Object> getChildren() {
		return new ArrayList<>();
	}

}
