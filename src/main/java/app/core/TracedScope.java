/*
 * Forwards every Scope, Task and Evaluable call to a wrapped scope; evaluate and execute also log
 * the message followed by the result when a message was given.
 */
package app.core;

import java.util.List;
import led.debug.DebugInfo;
import app.event.Node;
import app.event.Selection;

/**
 * Wraps a scope and logs the results of its evaluation or execution.
 */
public class TracedScope implements Task, Evaluable 
{
	private Scope wrapped;
	/**
	 * Log prefix; null turns off result logging, which wrapInstance passes unless s contains pnr.
	 */
	private String message;
	private boolean debugEnabled;

	public TracedScope(Scope wrap, String logMsg, boolean enableDebug) 
	{
		super();
		this.wrapped = wrap;
		this.message = logMsg;
		this.debugEnabled = enableDebug;
	}
	
	// Debug hook; currently does nothing.
	private void logEntry()
	{
	}

	@Override
	public Scope resolve(String name, boolean privacy) 
	{
		return wrapped.resolve(name, privacy);
	}

	@Override
	public LedData evaluate() 
	{
		if (debugEnabled)
		{
			logEntry();
		}
		// The wrapped scope must implement Evaluable, or this cast throws ClassCastException; a
		// null result is logged as (null).
		LedData result = ((Evaluable)wrapped).evaluate();
		if (message != null)
		{
			String resultStr = ((result != null)? result.toString() : "(null)");
			DefaultLogSink.getInstance().logInfo(message + resultStr + "\n");
		}
		return result;
	}
	
	@Override
	public Selection getChild(int index) 
	{
		return wrapped.getChild(index);
	}

	@Override
	public Selection findChild(String key) 
	{
		return wrapped.findChild(key);
	}

	@Override
	public Scope getChild(String name) 
	{
		return wrapped.getChild(name);
	}

	@Override
	public LedData getVar(String var) 
	{
		return wrapped.getVar(var);
	}

	@Override
	public LedData getSourceNode() 
	{
		return wrapped.getSourceNode();
	}

	@Override
	public DebugInfo getDebugInfo() 
	{
		return wrapped.getDebugInfo();
	}

	@Override
	public List<Object> getChildren() 
	{
		return wrapped.getChildren();
	}


	@Override
	public LedData execute() 
	{
		if (debugEnabled)
		{
			logEntry();
		}
		// Likewise requires the wrapped scope to be a Task.
		LedData result = ((Task)wrapped).execute();
		if (message != null)
		{
			String resultStr = ((result != null)? result.toString() : "(null)");
			DefaultLogSink.getInstance().logInfo(message + resultStr + "\n");
		}
		return result;
	}

	@Override
	public Node getParent()
	{
		return wrapped.getParent();
	}

	@Override
	public boolean isRoot() 
	{
		return wrapped.isRoot();
	}

}
