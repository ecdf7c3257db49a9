/*
 * Shared base for list and map nodes, which are never scalar. By default their keys are the names
 * of their children, gathered into a set so duplicates collapse.
 */
package app.core;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class LedCollection extends LedData {

	@Override
	@SuppressWarnings({"unchecked", "rawtypes"})
	public Set<String> getKeys() {
		Set<String> keys = new HashSet<>(size());
		for (LedData value : (List<LedData>) (List) getChildren()) {
			keys.add(value.getName());
		}
		return keys;
	}
	
	@Override
	public boolean isScalar() {
		return false;
	}

}
