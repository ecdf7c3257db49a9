package app.core;

import java.util.Collection;

import app.event.IoUtils;

/**
 * Read-only list view over typed items.
 *
 * @param <PT> item type
 */
public class TypedList<PT> extends ReadOnlyList<PT, PT> {

	/**
	 * Creates typed list view from source collection.
	 * 
	 * @param items  source values
	 */
	public TypedList(Collection<PT> items) {
		super(items);
	}

	/**
	 * Returns item at given index.
	 * 
	 * @param index  index of the item
	 */
	@Override
	public PT getItem(int index) {
		// Items are stored as Object, so each read casts back to PT.
		return IoUtils.cast(getItems().get(index));
	}

}
