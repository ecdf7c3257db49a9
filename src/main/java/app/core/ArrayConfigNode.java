/*
 * Wraps an ordered list of LedData children as a list-valued node. It renders them as bracketed
 * text, with a count header and each child indented on its own line. Lookups search each map child
 * for a key and gather the hits into one selection. Children are converted to plain objects
 * through toNode. The list given to the constructor is held directly, so anyone holding that list
 * sees the same items.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

import app.event.IoUtils;
import app.event.Selection;
import app.event.SimpleSelection;
import app.event.TextUtils2;

public class ArrayConfigNode extends LedCollection {

	/**
	 * Held by reference; ArrayNodeBuilder fills this same list through getItems.
	 */
	protected final List<LedData> items;

	public ArrayConfigNode(List<LedData> items) {
		this.items = items;
	}
	
	public static boolean isListValue(LedData value) {
		return value instanceof ArrayConfigNode;
	}

	@Override
	public String toDebugString() {
		// The limit equals the size, so the debug form shows every item.
		return describe(true, items.size());
	}

	@Override
	public String getDisplayString() {
		// Stops after ten items and appends "..." when more exist; for example, 12 items print the
		// first 10 followed by "...".
		return describe(false, 10);
	}

	/**
	 * Null children print as "(null)" and NullData children print their simple class name. Line
	 * breaks inside a child's text are followed by a tab, so nested output stays one level deeper.
	 * An empty list yields just "[]", with no header or line breaks.
	 */
	public String describe(Boolean pretty, int len) {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		if (items.size() > 0) {
			sb.append("\t").append(items.size()).append(" item(s):");
		}
		for (int i = 0; i < items.size() && i < len; i++) {
			sb.append(TextUtils2.lineSeparator());
			LedData child = items.get(i);
			if( child == null ) {
				sb.append("(null)");
				continue;
			}
			if (!(child instanceof NullData)) {
				String val = pretty ? child.toDebugString() : child.getDisplayString() ;
				sb.append("\t").append(val != null ? val.replaceAll("\n", "\n\t") : val);
			} else {
				sb.append(child.getClass().getSimpleName());
			}
		}
		if (items.size() > len) {
			sb.append("...");
		}
		if (items.size() > 0) {
			sb.append(TextUtils2.lineSeparator());
		}
		sb.append("]");
		return sb.toString();
	}

	@Override
	protected LedData createEmpty() {
		return new ArrayConfigNode(items);
	}

	@Override
	public LedData getChildAt(int i) {
		return items.get(i);
	}

	@Override
	public Selection lookup(String key) {
		// Only LedMap children are searched; other children and misses are skipped, so the result
		// can be shorter than the list or empty.
		ArrayList<Object> res = new ArrayList<>(items.size());
		for (LedData val : items) {
			if (val instanceof LedMap) {
				Selection selection = val.findChild( key );
				if (!selection.isEmpty()) {
					res.add(selection.getValue());
				}
			}
		}
		return new SimpleSelection(res, true);
	}

	@Override
	public Object getObject() {
		ArrayList<Object> res = new ArrayList<>(items.size());
		for (LedData val : items) {
			res.add(toNode(val, null));
		}
		return res;
	}

	@Override
	public List<Object> collectValues(String key) {
		List<Object> result = new ArrayList<>(items.size());
		for (LedData node : items) {
			// Each child's findAllValues results are flattened into one list, in child order.
			result.addAll(node.findAllValues(key));
		}
		return result;
	}

	@Override
	public int size() {
		return items.size();
	}
	
	@Override
	public List<Object> getChildren() {
		return IoUtils.cast(items);
	}

	@Override
	public boolean isList() {
		return true;
	}
}
