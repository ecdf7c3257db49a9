/*
 * A map-valued node holding named members in a map it receives by reference. It renders as braces
 * with a count and one "key = value" line per member, and answers lookups by direct key. When
 * collecting values, it treats a list-valued member as several values. It counts as a single item:
 * size reports one and getChildAt returns the node itself for any index. Its string value comes
 * from the member under "special_tag_for_text", where XmlReader stores an element's text.
 */
package app.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.event.IoUtils;
import app.event.Selection;
import app.event.SimpleSelection;
import app.event.TextUtils2;

public class LedMap extends LedCollection {

	protected Map<String, LedData> members;

	public LedMap(Map<String, LedData> items) {
		this.members = items;
	}

	@Override
	public String toDebugString() {
		return describe(true);
	}

	@Override
	public String getDisplayString() {
		return describe(false);
	}
	
	/**
	 * Works like the list form, but prints every member with its key before the value; order
	 * follows the map's iteration.
	 */
	private String describe( Boolean pretty ) {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		if (members.size() > 0) {
			sb.append("\t").append(members.size()).append(" item(s):");
		}
		for (String key : members.keySet()) {
			sb.append(TextUtils2.lineSeparator());
			sb.append("\t").append(key).append(" = ");
			LedData value = members.get(key);
			if( value == null ) {
				sb.append("(null)");
				continue;
			}
			if (!(value instanceof NullData)) {
				String val = pretty ? value.toDebugString() : value.getDisplayString();
				sb.append(val.replaceAll("\n", "\n\t"));
			} else {
				sb.append(value.getClass().getSimpleName());
			}
		}
		if (members.size() > 0) {
			sb.append(TextUtils2.lineSeparator());
		}
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Keys and values are paired by index, so values must be at least as long as keys. A later
	 * duplicate key replaces an earlier one.
	 */
	public static LedData of(String[] keys, LedData[] values, String name) {
		Map<String, LedData> map = new HashMap<>();
		for (int i = 0; i < keys.length; i++) {
			map.put(keys[i], values[i]);
		}
		return LedData.wrap(map, name);
	}

	@Override
	protected LedData createEmpty() {
		return new LedMap(members);
	}

	@Override
	public LedData getChildAt(int i) {
		return this;
	}

	@Override
	public Selection lookup(String key) {
		return new SimpleSelection( members.get(key), false );
	}

	@Override
	public Object getObject() {
		return DataConverter.toXmlNode(this, false);
	}

	@Override
	public List<Object> collectValues(String key) {
		LedData value = members.get(key);
		// A missing key gives an empty list and a list member gives its children; any other member
		// gives a one-item list.
		return value != null ? value instanceof ArrayConfigNode ? value.getChildren() : IoUtils.singletonList( value )
				: new ArrayList<Object>(0);
	}

	@Override
	public Set<String> getKeys() {
		// Returns the map's own key set rather than a copy built from children.
		return members.keySet();
	}

	@Override
	public int size() {
		return 1;
	}

	@Override
	public String getString() {
		return getFirst("special_tag_for_text").getString();
	}
	
	@Override
	public List<Object> getChildren() {
		return new ArrayList<>(members.values());
	}
	
	public boolean hasKey(String key) {
		return members.containsKey(key);
	}

}
