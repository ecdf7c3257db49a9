package app.core;

import java.util.Iterator;

/**
 * Iterator wrapper for read-only list data.
 */
class ReadOnlyListIterator implements Iterator {

	/**  List being iterated. */
	final ReadOnlyList list;

	/**  Current iterator position. */
	private int index;

	/**
	 * Creates iterator over the given list.
	 * 
	 * @param list  list instance to iterate
	 */
	ReadOnlyListIterator(ReadOnlyList list) {
		this.list = list;
		this.index = 0;
	}

	/**
	 * Reports whether another element is available.
	 */
	@Override
	public boolean hasNext() {
		// The size is read on each call, so items added during iteration are also returned.
		return index < list.size();
	}

	/**
	 * Returns next element.
	 */
	@Override
	public Object next() {
		// Reading past the end fails in the underlying list rather than with
		// NoSuchElementException.
		return list.getItem(index++);
	}

	/**
	 * Not supported; always throws.
	 */
	@Override
	public void remove() {
		throw new RuntimeException("LedReadOnlyListIterator: Does not support remove");
	}
}
