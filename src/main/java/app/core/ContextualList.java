package app.core;

/**
 * Base for lists that carry a runtime context while backing storage is resolved.
 *
 * @param <T> exposed list entry type
 * @param <S> storage type of the source items
 */
public abstract class ContextualList<T, S> extends ReadOnlyList<T, S> {

	
	/**  Runtime context used by context-bound list implementations. */
	private Context2 context;

	/**  Default context-less list. */
	public ContextualList() {}

	/**
	 * Sets runtime context used while resolving nested references.
	 * 
	 * @param context  execution context
	 */
	public void setContext(Context2 context) {
		// The context is optional; lists built without one return null from getContext.
		this.context = context;
	}

	/**
	 * Returns execution context associated with this list.
	 * 
	 */
	protected Context2 getContext() {
		return context;
	}

}
