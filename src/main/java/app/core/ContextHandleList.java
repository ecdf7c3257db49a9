package app.core;

import java.util.Collection;

/**
 * List of handles resolved within context.
 */
public class ContextHandleList extends HandleList {

	/**
	 * Creates the list from the given items.
	 * @param context runtime
	 * @param items source items
	 */
	public ContextHandleList(ScriptRuntime context, Collection items) {
		super(context, items);
	}

	@Override
	public Object getItem(int index) {
		return getHandle(index);
	}

	public LedData getHandle(int index) {
		// Each read converts the stored item again; nothing is cached.
		return getNodeAt(index);
	}
}
