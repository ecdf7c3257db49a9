/*
 * Script command that runs one analytics operation against a named tracker. doAct resolves the
 * manager name, operation and params fields, then looks up the tracker by that name. It forwards
 * params to handleEvent for sendhit or to initialize for init, and reports any other operation as
 * an error. The command has no children of its own and always returns the null data value.
 */
package led.analytics;

import java.util.ArrayList;
import java.util.List;

import app.core.ActScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

public class AnalyticsCommand extends ActScope implements Task
{
	/*** Construction *********************************************************/	
	
	public AnalyticsCommand(ProfileType profile, LedData source, Scope parent)
	{
		super(profile, source, parent);		
	}
	
	/*** Fields ***************************************************************/
	
	private Object managerName;
	public String getManagerName()
	{
		return getString(resolveManagerName(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "AnalyticsManagerName");
	}
	public LedData resolveManagerName(ValueResolver vr)
	{
		// The raw field is evaluated once and cached, but each call still resolves it through
		// toNode with the given resolver. A null evaluation is retried on the next call; the other
		// fields follow the same pattern.
		if (managerName == null) managerName = evalField("AnalyticsManagerName");
		return toNode(managerName, vr);
	}
	
	private Object operation;
	public String getOperationName()
	{
		return getString(resolveOperation(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Operation");
	}
	public LedData resolveOperation(ValueResolver vr)
	{
		if (operation == null) operation = evalField("Operation");
		return toNode(operation, vr);
	}
	
	private Object params;
	public LedData getParams()
	{
		return resolveParams(getContext2().getContext().getEnvironment());
	}
	public LedData resolveParams(ValueResolver vr)
	{
		if (params == null) params = evalField("Params");
		return toNode(params, vr);
	}
	
	/*** Child handling ******************************************************/
	
	@Override
	public List<Object> getChildren()
	{
		return new ArrayList<Object>();
	}

	@Override
	public Selection findChild(String name)
	{
		return SimpleSelection.empty();
	}
	
	/*** Actions **************************************************************/

	@Override
	public LedData doAct()
	{
		// The child found under the manager name must be an AnalyticsTracker, or the cast throws.
		AnalyticsTracker tracker = (AnalyticsTracker)getChild(getManagerName());
		String operation = getOperationName();
		// Operation names match case-insensitively, so SendHit and SENDHIT both send a hit.
		if (operation.equalsIgnoreCase("sendhit"))
		{
			tracker.handleEvent(getParams());
		}
		else if (operation.equalsIgnoreCase("init"))
		{
			tracker.initialize(getParams());
		}
		else
		{
			getContext2().getContext().reportError(String.format("Unknown string operation: %s", operation));
		}
	
		return LedData.getNullInstance();
	}
}
