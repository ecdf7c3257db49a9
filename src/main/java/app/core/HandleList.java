package app.core;

import java.util.Collection;

/**
 * Read-only list that provides access to runtime value handles.
 *
 * @param <T> value type exposed by the list.
 */
public abstract class HandleList<T> extends ContextualList<T, LedData> {

	/**
	 * Creates a handle list from existing value references.
	 * 
	 * @param context  runtime whose current context resolves the items
	 * @param items  source items
	 */
	public HandleList(ScriptRuntime context, Collection<LedData> items) {
		setContext(context.getContext());
		addItems(items);
	}

	/**
	 * Converts the stored item at the given index to a node using the context's environment.
	 * @param index  position of the item
	 * @return converted node
	 */
	protected LedData getNodeAt(int index) {
		return BaseScope.toNode(getItems().get(index), getContext().getEnvironment());
	}

}
