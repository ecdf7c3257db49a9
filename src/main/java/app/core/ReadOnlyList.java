package app.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Generic read-only view backed by an internal mutable collection.
 *
 * @param <T> exposed item type produced during conversion
 * @param <S> storage type of the source items
 */
public abstract class ReadOnlyList<T, S> extends AbstractList<T> implements Iterable<T> {

	
	/**  Internal collection that storage access is delegated to. */
	private ArrayList<Object> items = new ArrayList<Object>();

	/**  Default initialized list. */
	public ReadOnlyList() {}

	/**
	 * Creates a read-only wrapper over the provided collection.
	 * 
	 * @param items  source items
	 */
	public ReadOnlyList(Collection<S> items) {
		// The source items are copied into internal storage; later changes to the source are not
		// seen.
		this.addItems(items);
	}

	/**
	 * Returns value at requested index.
	 * 
	 * @param index  zero-based position in the list
	 */
	public abstract T getItem(int index);

	@Override
	public T get(int index) {
		return getItem(index);
	}


	/**
	 * Exposes raw storage so subclasses can convert items in getItem.
	 */
	protected ArrayList<Object> getItems() {
		return items;
	}

	/**
	 * Adds an additional collection of items to the list.
	 * 
	 * @param items  source items
	 */
	protected void addItems(Collection<S> items) {
		// A null collection adds nothing, leaving the list unchanged.
		if(items != null) this.items.addAll(items);
	}

	/**
	 * Gets the number of elements available for read access.
	 * 
	 */
	public int size() {
		return items.size();
	}

	/**
	 * Iterates all entries through the read-only list shape.
	 * 
	 */
	@Override
	public Iterator<T> iterator() {
		return new ReadOnlyListIterator(this);
	}

}
