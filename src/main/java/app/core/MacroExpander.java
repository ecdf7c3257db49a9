package app.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import app.event.Pair;
import led.xml.MutableXmlElement;
import led.xml.XmlException;
import led.xml.XmlNode;

/**
 * Expands macros in XML nodes until no further macros can be expanded.
 */
public class MacroExpander {

	/**  Macros. */
	private Map<String, Macro> macros = new HashMap<String, Macro>();

	/**  Opening character for macro arguments. */
	private static char openChar = '(';

	/**  Closing character for macro arguments. */
	private static char closeChar = ')';

	/**  Prefix marking an attribute value as a macro usage. */
	private static String valuePrefix = ":";

	/**  Tag representing an attribute-mode macro. */
	private static String macroTag = "macro";

	/**  Tag representing a self child-node macro name. */
	private static String selfTag = "self";

	/**  Tag used for concrete child nodes inside a macro. */
	private static String nodeTag = "Node";

	/**  Tag used for parent placeholders inside a macro. */
	private static String parentTag = "Parent";

	/**  Separator used in target path when attaching macro output to nested children. */
	private static String dotSeparator = ".";

	/**  Special macro argument prefix that switches to XML replacement mode. */
	protected static String wildcard = "*";

	/**  Attribute holding the header of a macro definition. */
	protected static String definitionTag = "Definition";

	/**
	 * Extracts text enclosed by matching opening and closing brackets.
	 * 
	 * <p>Returns a string from which the contents of all bracketed portions are
	 * removed, the brackets themselves stay. The extracted sections are added into
	 * provided collection as a whole or inner part of that based on provided flag.
	 * 
	 * @param source source text to parse
	 * @param result collection that receives extracted bracketed values
	 * @param includeBrackets keeps opening and closing brackets when true
	 * @return input text with the contents of all bracketed parts removed
	 */
	protected static String extractBracketed(String source, List<String> result, boolean includeBrackets) {
		// Collects the text outside every outermost bracket pair, keeping the brackets; "f(a(b))x"
		// gives "f()x" and adds "a(b)" or "(a(b))".
		StringBuilder remove = new StringBuilder();
		int openPosition = 0;
		int openLevel = 0;
		for (int index = 0; index < source.length(); index++) {
			char currentCharacter = source.charAt(index);
			// Only depth-zero characters are kept, so nested brackets count as bracket content.
			if (openLevel == 0) {
				remove.append(currentCharacter);
				if (currentCharacter == openChar) {
					openLevel++;
					openPosition = index;
				}
			} else {
				if (currentCharacter == openChar) openLevel++;
				// An unmatched closing bracket at depth zero is kept as plain text; an unclosed
				// opening bracket adds nothing to the result.
				if (currentCharacter == closeChar) {
					openLevel--;
					if (openLevel == 0) {
						remove.append(currentCharacter);
						result.add(
							includeBrackets ? source.substring(openPosition, index + 1) : source.substring(openPosition + 1, index)
						);
					}
				}
			}
		}
		return remove.toString();
	}


    /**
     * Gets or creates a child element under the given name at the node's tree level.
     * @param node current macro-expanded source node
     * @param parent element acting as parent for the requested child
     * @param childName child name to find or create
     * @return existing or newly created child element
     */
	private MutableXmlElement getOrCreateChild(MutableXmlElement node, MutableXmlElement parent, String childName) {
		MutableXmlElement mixed;
		// The lookup is on node while creation is on parent, so a dotted path finds existing
		// children only directly under node.
		if (node.findChild(childName) != null) {
			mixed = node.findChild(childName);
		} else {
			mixed = new MutableXmlElement(childName);
			parent.addChild(mixed);
		}
		return mixed;
	}

	/**
	 * Expands one macro usage and merges result into target mode location.
	 * @param node Node where macro is being used
	 * @param mode Mode usage of macro I.E. attribute name or 'macro' or 'self'
	 * @param usage Usage of the macro, macro call containing arguments
	 */
	private void expandMacro(MutableXmlElement node, String mode, String usage) throws MacroException, XmlException {
		List<String> arguments = new ArrayList<String>();
		// Spaces are removed so the lookup matches names stored by addMacro, which removes spaces
		// the same way.
		String name = extractBracketed(usage, arguments, false).replaceAll(" ", "");
		Macro macro = macros.get(name);
		if (macro == null) {
			// The helper position attributes may be absent, in which case the message shows null.
			String fileId = node.getAttribute("XML_FILE_ID");
			String line = node.getAttribute("XML_LINE");
			String col = node.getAttribute("XML_COL");
			throw new MacroException("Could not find macro: \"" + name + "\" in file: " + fileId + " - line: " + line + " col: " + col + ".\n field name: " + mode + ", usage: " + usage);
		}
		XmlNode macroResult = macro.expand(arguments, node);
		expandByMode(node, macroResult, mode, name);
	}

	/**
	 * Merges macro output node into target node and preserves ambiguity rules.
	 * @param target target node receiving macro output
	 * @param macro expanded macro output node
	 * @param macroname name of the macro used for error messages
	 */
	private void mergeIntoNode(MutableXmlElement target, XmlNode macro, String macroname) throws MacroException {
		if (macro != null) {
			// Try to merge children of mirror node into target (this throws exception if ambiguous/conflict).
			for (int i = 0; i < macro.attributeCount(); i++) {
				Pair<String, String> attribute = macro.getAttributeAt(i);

				// let this succeed, if trying to overwrite helper attributes.
				boolean isHelperAttribute = ((attribute.getFirst().equals("XML_FILE_ID") || attribute.getFirst().equals("XML_LINE")) || attribute.getFirst().equals("XML_COL"));

				// Check if attribute already exists.
				boolean hasAttribute = (target.getAttribute(attribute.getFirst()) != null);

				// Throw exception if ambiguous or conflict.
				if (hasAttribute && !isHelperAttribute)throw new MacroException("Attribute \"" + attribute.getFirst() + "\" already exists. Macro: " + macroname + " . at node:\n"+target.toString());

				// merge attribute.
				if (!(hasAttribute && isHelperAttribute))target.setAttribute(attribute.getFirst(), attribute.getSecond());
			}
			// All children are checked before any is added, so a conflict leaves the target's
			// children untouched.
			for (int i = 0; i < macro.childCount(); i++) {
				XmlNode child = macro.getChildAt(i);

				String childname = child.getName();

				// Check if node already exists.
				boolean hasAttribute = (target.findChild(childname) != null);

				// Throw exception if ambiguous or conflict.
				if (hasAttribute) {
					// A repeated StackVar child is allowed and added beside the existing one.
					if(!"StackVar".equals(childname)) throw new MacroException("Child node \"" + child.getName() + "\" already exists. Macro: " + macroname + " . at node:\n" + target.toString());
					LogSink log = DefaultLogSink.getInstance();
					if(log.isEnabled())log.logInfo("experimenting with leaving StackVars in macros");
				}
			}
			// merge all children.
			for (int i = 0; i < macro.childCount(); i++) {
				XmlNode child = macro.getChildAt(i);
				target.addChild(new MutableXmlElement(child));
			}
		}
	}

	/**
	 * Applies expanded macro output to the node according to macro mode.
	 * @param node node where macro is used
	 * @param macro expanded macro output
	 * @param mode macro mode: attribute/self/child-node or dotted path
	 * @param macroName macro name for error context
	 */
	@SuppressWarnings("unchecked")
	private void expandByMode(MutableXmlElement node, XmlNode macro, String mode, String macroName) throws MacroException {
		// Attribute mode takes only the Parent part of the output; a missing Parent merges
		// nothing.
		if (mode.equals(macroTag)) {
			if (macro.findChildElement(MacroExpander.nodeTag) != null) throw new MacroException("Trying to exapnd macro \"" + macroName + "\" as a simple attribute, while macro has child nodes");
			macro = macro.findChildElement(MacroExpander.parentTag);
			mergeIntoNode(node, macro, macroName);
		} else if (mode.equals(selfTag)) {
			XmlNode child = macro.findChildElement(MacroExpander.nodeTag);
			// Two or more Node children count as none, so self mode then needs a Parent instead.
			if (macro.collectByName(MacroExpander.nodeTag).size() != 1) child = null;
			XmlNode p = macro.findChildElement(MacroExpander.parentTag);
			if ((child == null && p == null) || (child != null && p != null)) {
				throw new MacroException("Trying to exapnd macro \"" + macroName + "\" as a self macro, but macro has to have exactly one child or parent");
			}
			macro = (child == null) ? p : child;
			
			mergeIntoNode(node, macro, macroName);
		} else {
			if (macro.findChildElement(MacroExpander.parentTag) != null) throw new MacroException("Trying to exapnd macro \"" + macroName + "\" as a child node, while macro has parent node");
			MutableXmlElement parent;
			
			// For "a.b.c" the chain a, b, c is found or created and mode becomes "c" for the final
			// replacement.
			if(mode.indexOf('.') >= 0) {
				String[] names = mode.split(Pattern.quote("."));
				parent = node;
				for (String string : names) {
					parent = getOrCreateChild(node, parent, string);
				}
				mode = names[names.length-1];
			} else {
				parent = getOrCreateChild(node, node, mode);
			}
			// The placeholder child found or created for mode is dropped and replaced by one copy,
			// named after mode, per Node in the output; no Node leaves none.
			parent = parent.getParent();
			MutableXmlElement existing = parent.findChild(mode);
			parent.removeChild(existing);
            for (XmlNode child : (List<XmlNode>) (List) macro.collectByName(MacroExpander.nodeTag)) {
				MutableXmlElement copy = new MutableXmlElement(mode);
				mergeIntoNode(copy, child, macroName);
				parent.addChild(copy);
			}
		}
		
	}

	/**
	 * Performs one macro-expansion pass over a node and reports progress.
	 * @param node node being processed in current pass
	 * @return true if at least one macro was expanded
	 */
	private boolean expandOnce(MutableXmlElement node) throws MacroException, XmlException {
		boolean wasExpanded = false;

		for (int i = 0; i < node.attributeCount(); i++) {
			Pair<String, String> pair = node.getAttributeAt(i);

			// If name contains dot, remove entry from this node and add new node from expanded name (mind existing nodes).
			if(pair.getFirst().contains(MacroExpander.dotSeparator)) {
				node.removeAttribute(pair);

				int ix = pair.getFirst().indexOf(MacroExpander.dotSeparator);
				String segment = pair.getFirst().substring(0, ix);
				String rest = pair.getFirst().substring(ix + 1);
				MutableXmlElement child = node.findChild(segment);
				if (child==null) {
					child = new MutableXmlElement(segment);
					node.addChild(child);
				}
				child.setAttribute(rest, pair.getSecond());
				wasExpanded = true;
				// The attribute list shrank, so the index steps back to visit the entry now at
				// this position.
				i--;
				continue;
			}

			// Only values starting with the prefix and the macro or self attributes are
			// expansions; the prefix is stripped from the usage.
			if (!pair.getSecond().startsWith(MacroExpander.valuePrefix) && !pair.getFirst().equals(MacroExpander.macroTag) && !pair.getFirst().equals(MacroExpander.selfTag)) continue;
			node.removeAttribute(pair);

			String attributeName = pair.getFirst();
			String usage = pair.getSecond().startsWith(MacroExpander.valuePrefix) ? pair.getSecond().substring(1) : pair.getSecond();

			// Expansion can add attributes that start with the prefix; they are handled later in
			// this pass or the next.
			expandMacro(node, attributeName, usage);

			wasExpanded = true;
			i--;
		}

		for (int i = 0; i < node.childCount(); i++) {
			MutableXmlElement child = node.getChild(i);
			if (!child.getName().equals(MacroExpander.macroTag)) continue;
			// A macro child is removed before expanding, so its text is used once and the pass can
			// end.
			node.removeChild(child);
			expandMacro(node, child.getName(), child.getText());
			wasExpanded = true;
			i--;
		}

		return wasExpanded;
	}
	

	/**
	 * Repeatedly expands macros recursively until no changes occur.
	 * @param node root node for recursive macro expansion
	 */
	private void expandRecursively(MutableXmlElement node) throws MacroException, XmlException {
		// Expand current node untill node returns false, denoting that there are no more macros to expand.
		while (true) {
			// Repeats until a pass changes nothing, because expansion can introduce further macro
			// usages.
			boolean wasExpanded = expandOnce(node);
			if (!wasExpanded) break;
		}
		// Expand children recursively.
		for (int i = 0; i < node.childCount(); i++) expandRecursively(node.getChild(i));
	}
	

	/**
	 * Expands macros in the given XML tree into a mutable copy of that tree.
	 * @param node source XML tree to expand
	 * @return mutable copy with all macros expanded
	 */
	public MutableXmlElement expand(XmlNode node) throws MacroException, XmlException {
		// Expansion works on a copy; the source tree is not changed.
		MutableXmlElement result = new MutableXmlElement(node);
		expandRecursively(result);
		return result;
	}

	/**
	 * Registers a macro definition defined in an XML macro node.
	 * @param macroDefinition XML macro definition node
	 */
	public void addMacro(XmlNode macroDefinition) throws MacroException {
		Macro macro = new Macro(macroDefinition);
		// A duplicate name throws, but the new macro has already replaced the older one in the
		// map.
		Macro result =  macros.put(macro.getName().replaceAll(" ", ""), macro);
		if(result != null) throw new MacroException("Added macro with same name twice: " + macro.getName());
	}
}
