/*
 * A list node that starts with its own empty ArrayList, so items can be added through getItems
 * while parsing.
 */
package app.core;

import java.util.ArrayList;

import app.event.IoUtils;

public class ArrayNodeBuilder extends ArrayConfigNode {

	public ArrayNodeBuilder() {
		this(null);
	}

	public ArrayNodeBuilder(String name) {
		super(new ArrayList<LedData>());
		setName(name);
	}

	public ArrayList<LedData> getItems() {
		return IoUtils.cast(items);
	}
}
