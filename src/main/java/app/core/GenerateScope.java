package app.core;

import app.event.IoUtils;

/**
 * GenerateScope is a scope that produces a value as an {@link Evaluable}.
 * <p>
 * Execution of {@code evaluate()} pushes the scope's parameters, 
 * declares any stack variables, calls {@link #produce()} to compute the value,
 * and ensures proper cleanup afterward.
 * Subclasses implement the specific logic in the {@code produce()} method.
 */
public abstract class GenerateScope extends BaseScope implements Evaluable
{

	public GenerateScope(ProfileType type, LedData data, Scope parent)
	{
		super(type, data, parent);
	}

	/**
	 * Computes the generated value at runtime.
	 * Returns the null instance if the context already reports an error,
	 * and also when producing the value throws.
	 */
	@Override
	public LedData evaluate()
	{
		GenerateScope scope = this;
		Context2 context = scope.getContext2().getContext();
		LedData result;
		// Any earlier error short-circuits evaluation to the null instance without entering the
		// scope.
		if (context.hasErrorReport())
		{
			result = LedData.getNullInstance();
		} else
		{
			// Must pair with the popParam in finally; entered is false when the scope had no
			// params.
			boolean entered = scope.enterScope();
			scope.declareStackVars(scope.getSourceNode());

			try
			{
				result = scope.produce();
			} catch (Exception e)
			{
				context.reportError("generate failed: " + IoUtils.stackTraceToString(e));
				DefaultLogSink.getInstance().logException(e);
				result = LedData.getNullInstance();
			}

			finally
			{
				// leaveScope balances the enterScope done inside declareStackVars, whatever
				// produce did.
				if (context.leaveScope() != scope)
				{
					context.reportError("generate popped a different instance");
				}
				if (entered)
				{
					context.popParam(); // pop params
				}
			}
		}

		return result;
	}

	/**
	 * Produces a value at the current runtime state.
	 * <p>
	 * Called from the {@code evaluate()} method.
	 */
	protected abstract LedData produce();
}
