/*
 * Collects an error message, a scope call stack and a parameter stack, and renders them as a
 * plain-text report listing the most recent scope first.
 */
package app.core;

import java.util.List;
import java.util.ListIterator;
import java.util.Stack;

import led.debug.DebugFormatter;
import led.debug.DebugInfo;

public class ErrorReport
{
	final Context2 owner;

	public String message;

	public List<Scope> callStack;

	public List<LedData> params;

	public ErrorReport(Context2 owner)
	{
		this.owner = owner;

		callStack = new Stack<Scope>();
		params = new Stack<LedData>();
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		sb.append("Error: ").
			append(message).append("\n\n");

		sb.append("Call stack:\n");
		// The loop iterates from the end, so the last scope added is printed first.
		for (ListIterator<Scope> il = callStack.listIterator(callStack.size());il.hasPrevious();)
		{
			Scope scope = il.previous();

			DebugInfo info = scope.getDebugInfo();

			sb.append(scope.getClass().getSimpleName()).
				append(" at ").
				append(DebugFormatter.format(info)).
				append("\n");
		}

		// Only the last params entry is printed; an empty params list prints a note instead.
		sb.append("\nParams:\n").
			append(params.isEmpty() ? "Empty param stack" : params.get(params.size() - 1).toString()).append("\n");

		sb.append("\nLast instance:\n");
		// The last instance is the source node of the last scope in the list, or a note when the
		// list is empty.
		if (callStack.size() > 0)
			sb.append(callStack.get(callStack.size() - 1).getSourceNode().toString());

		else
			sb.append("Empty instance stack");

		return sb.toString();
	}
}
