/*
 * Base for scalar leaf nodes. It has no keys, children or lookup results, counts as one item, and
 * returns itself for any child index, so callers can treat a scalar like a one-element collection.
 */
package app.core;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.event.Selection;
import app.event.SimpleSelection;

public abstract class ValueNode extends LedData {

	@Override
	public LedData getChildAt(int idx) {
		return this;
	}

	@Override
	public Selection lookup(String key) {
		return SimpleSelection.empty();
	}

	@Override
	public List<Object> collectValues(String key) {
		return new ArrayList<>();
	}

	@Override
	public Set<String> getKeys() {
		return new HashSet<>();
	}

	@Override
	public int size() {
		return 1;
	}

	@Override
	public List<Object> getChildren() {
		return new ArrayList<>();
	}
	
	@Override
	public boolean isScalar() {
		return true;
	}

}
