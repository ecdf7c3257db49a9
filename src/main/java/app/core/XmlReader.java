/*
 * A SAX handler that builds a LedData tree from XML. startElement takes a map from a static pool,
 * pushes it on a stack and fills it with the element's attributes. Character events collect the
 * element's non-blank text. endElement wraps the finished map or text as a node, clears and
 * returns the map to the pool, then adds the node to its parent's map under the tag name. There it
 * always goes inside an ArrayNodeBuilder list, so repeated child tags collect in order. The node
 * finished when the stack empties becomes the document.
 */
package app.core;

import java.util.HashMap;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class XmlReader extends DefaultHandler {

	LedData result;

	private String text = null;
	boolean textOnly;
	int i;

	private LedData document = null;

	private HashMap<String, Object> current;
	private boolean hasAttributesOrChildren = false;
	private boolean inElementText = false;
	private final Stack<HashMap<String, Object>> contentStack = new Stack<>();

	private void recycleMap(HashMap<String, Object> map) {
		synchronized (mapPool) {
			mapPool.add(map);
		}
	}

	/**
	 * Reuses a pooled map when one is available. The pool is static and shared by every reader,
	 * which is why it is locked.
	 */
	private HashMap<String, Object> acquireMap() {
		synchronized (mapPool) {
			if (!mapPool.isEmpty())
				return mapPool.pop();
			return new HashMap<String, Object>();
		}
	}

	/**
	 * If no root element has finished yet, the map on top of the stack is wrapped and kept as the
	 * result.
	 */
	public LedData getResult() {
		if (document == null)
			document = LedData.wrap(contentStack.peek(), null, true);
		return document;
	}
	
	@Override
	public void characters(char[] characters, int start, int length) {
		// A chunk made only of spaces, tabs and newlines is ignored; any other character marks it
		// as text.
		textOnly = true;
		for( i = start; i < start + length; i++ ) {
			if (characters[i] != ' ' && characters[i] != '\t' &&
				characters[i] != '\n') {
				textOnly = false;
				break;
			}
		}

		if( textOnly  == false ) {
			// Text delivered in several chunks is concatenated; a new run starts only when no text
			// is held yet.
			if (inElementText) {
				String fragment = new String(characters, start, length);
				text += fragment;
			} else if (text == null) {
				text = new String(characters, start, length);
				inElementText = true;
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		inElementText = false;

		result = null;
		// Every startElement sets this flag and every endElement clears it, so here it is true
		// only for an element without child elements. Such an element with no attributes becomes a
		// text node; otherwise it becomes a map with its text under the reserved key.
		if (hasAttributesOrChildren) {
			if (current.isEmpty()) {
				result = LedData.wrap( text != null ? text : null, qName );
			} else {
				if (text != null)
					current.put("special_tag_for_text", text);
				result = LedData.wrap(current, qName, true);
			}
		} else {
			result = LedData.wrap(current, qName, true);
		}

		hasAttributesOrChildren = false;
		// This element's map is popped, cleared and pooled, and the parent's map becomes current
		// again.
		contentStack.pop();

		current.clear();
		recycleMap(current);

		if (contentStack.isEmpty()) { // Root or document node
			document = result;
		} else {
			current = contentStack.peek();
			if( result == null ) {
				return;
			}
			ArrayNodeBuilder anb;
			Object o = current.get(qName);
			if (o == null) {
				// The first child with this tag creates the list, and later ones append to it.
				current.put(qName, (anb = new ArrayNodeBuilder()));
			} else {
				anb = (ArrayNodeBuilder)o;
			}

			anb.getItems().add(result);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		current = acquireMap();
		contentStack.add(current);

		text = null;
		inElementText = false;
		hasAttributesOrChildren = true;

		for (i = 0; i < attributes.getLength(); i++) {
			current.put(attributes.getQName(i), attributes.getValue(i));
		}
	}

	private static final Stack<HashMap<String, Object>> mapPool = new Stack<>();

}
