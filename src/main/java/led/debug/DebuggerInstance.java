/*
 * A task scope with nothing inside it: child lookup always yields an empty selection, the child
 * list is a fresh empty list on every call, and acting produces null instead of data.
 */
package led.debug;

import app.core.ActScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.event.Selection;
import app.event.SimpleSelection;
import java.util.ArrayList;
import java.util.List;

public class DebuggerInstance extends ActScope implements Task
{


	public DebuggerInstance(ProfileType type, LedData properties, Scope parent)
	{
		super(type, properties, parent);

	}


	@Override
	public Selection findChild(String name)
	{
		return SimpleSelection.empty();
	}


	@Override
	public List<Object> getChildren()
	{
		return new ArrayList<>();
	}


	@Override
	public LedData doAct() {
		return null;
	}


}
