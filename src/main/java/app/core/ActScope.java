package app.core;

import app.event.IoUtils;

/**
 * ActScope is a scope that runs as a {@link Task}.
 * <p>
 * Execution of {@code execute()} pushes the scope's parameters, declares any stack variables,
 * invokes {@link #doAct()}, and ensures proper cleanup afterward.
 * Subclasses define the logic of the act.
 */
public abstract class ActScope extends BaseScope implements Task
{
	
    public ActScope(ProfileType type, LedData data, Scope parent)
    {
    	super(type, data, parent);
    }
    
    /**
     * Executes this instance's act.
     * Returns the null instance without acting if the context already reports an error,
     * and also when the act throws.
     */
	@Override
	public LedData execute()
	{
		ActScope scope = this;
		Context2 context = scope.getContext2().getContext();
		LedData result;
		// An error already reported stops all later acts from running, so one failure does not
		// cascade.
		if (context.hasErrorReport())
		{
			result = LedData.getNullInstance();
		} else
		{
			// Params are pushed before stack variables so the variable expressions can see them.
			boolean entered = scope.enterScope();
			scope.declareStackVars(scope.getSourceNode());

			try
			{
				result = scope.doAct();
			}

			catch (Exception e)
			{
				context.reportError("act failed: " + IoUtils.stackTraceToString(e));
				DefaultLogSink.getInstance().logException(e);
				result = LedData.getNullInstance();
			}

			finally
			{
				// leaveScope runs even after an exception so the context stack stays balanced; a
				// mismatch is reported, not thrown.
				if (context.leaveScope() != scope)
				{
					context.reportError("act popped a different instance");
				}
				// Params are popped only if enterScope pushed them, since a scope without params
				// pushes nothing.
				if (entered)
				{
					context.popParam(); // pop params
				}
			}
		}

		return result;
	}

	protected abstract LedData doAct();
}
