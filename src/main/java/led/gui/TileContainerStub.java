/*
 * Scope with no children of its own: findChild always gives an empty selection and getChildren a
 * new empty list.
 */
package led.gui;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.event.Selection;
import app.event.SimpleSelection;
import java.util.ArrayList;
import java.util.List;

public class TileContainerStub extends BaseScope
{

	public TileContainerStub(ProfileType profile, LedData node, Scope parent)
	{
		super(profile, node, parent);
	}

	@Override
	public Selection findChild(String name)
	{
		return SimpleSelection.empty();
	}

	@Override
	public List<Object> getChildren()
	{
		// A fresh list on each call, so changes made by a caller never reach this scope.
		return new ArrayList<Object>();
	}
}
