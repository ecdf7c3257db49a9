/*
 * Generates a random identifier string on each call to produce. The node has no fields and no
 * children, and matches no child label.
 */
package led.str;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.event.Selection;
import app.event.SimpleSelection;

/**
 * Produces a random UUID string.
 */
public class RandomUIDNode extends GenerateScope implements Evaluable
{
	public RandomUIDNode(ProfileType type, LedData sourceNode, Scope parentNode) {
		super(type, sourceNode, parentNode);
	}

	@Override
	public Selection findChild(String label)
	{
		return SimpleSelection.empty();
	}
	
	@Override
	public LedData produce() 
	{
		// randomUUID gives a version 4 UUID, rendered as 36 characters of hex groups in an
		// 8-4-4-4-12 layout.
		return LedData.wrap(UUID.randomUUID().toString()); 
	}

	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object> ();
	}
}
