package app.core;

import java.util.Collection;

import app.event.IoUtils;

/**
 * Read-only list view for already resolved values.
 *
 * @param <T> item type returned by this list
 */
public class ResolvedList<T> extends ReadOnlyList<T, T> {

	/**
	 * Creates a resolved list view from a collection.
	 * 
	 * @param items  already resolved values
	 */
	public ResolvedList(Collection<T> items) {
		super(items);
	}

	/**
	 * Returns item at given index.
	 * 
	 * @param index  list index to access
	 */
	@Override
	public T getItem(int index) {
		// Items are stored as Object, so each read casts back to T.
		return IoUtils.cast(getItems().get(index));
	}

}
