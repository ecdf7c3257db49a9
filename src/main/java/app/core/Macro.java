package app.core;

import java.util.ArrayList;
import java.util.List;

import led.xml.MutableXmlElement;
import led.xml.XmlDocument;
import led.xml.XmlException;
import led.xml.XmlNode;

/**
 * Represents one macro definition and its expansion logic.
 */
public class Macro {
	
	/**  Macro name. */
	private String name;

	/**  Macro body. */
	private String body;

	/**  Macro agregated params. */
	private ArrayList<String> parameters;


	/**
	 * Creates macro from macro definition node.
	 * @param definition XML macro definition node
	 */
	public Macro(XmlNode definition) throws MacroException {
		// The header attribute such as "name(a)(b)" gives name "name()()" and parameters "(a)" and
		// "(b)", brackets included.
		String params = definition.getAttribute(MacroExpander.definitionTag);
		if (params == null) throw new MacroException("Missing \"" + MacroExpander.definitionTag + "\" tag in macro: " + definition.getName());
		parameters = new ArrayList<String>();
		name = MacroExpander.extractBracketed(params, parameters, true);
		body = definition.getInnerTextOrMessage();
	}

	/**
	 * Returns this macro's name used for lookup and diagnostics.
	 * @return macro name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Executes macro-body transformation with given call arguments.
	 * @param arguments argument values or XML selectors passed at macro use-site
	 * @param node context node used for redirected values
	 * @return transformed XML output node
	 */
	public XmlNode expand(List<String> arguments, MutableXmlElement node) throws MacroException, XmlException {
		// Arguments are matched to parameters by position, so the counts must be equal.
		if (parameters.size() != arguments.size()) throw new MacroException("Macro \"" + name + "\" has " + parameters.size() + " and it called with " + arguments.size() + " by \"" + name + "\"");
		String result = body;
		int i = 0;
		ArrayList<String> removeChildren = new ArrayList<String>();
		for (String definition : parameters) {
			String argument = arguments.get(i++);
			boolean replaceDirectly = !argument.startsWith(MacroExpander.wildcard);

			// Redirected arguments are also replaced directly when every occurrence is enclosed in parentheses.
			replaceDirectly = replaceDirectly ? replaceDirectly : result.replace(definition, "").equals(result.replace("(" + definition + ")", "()"));

			if (replaceDirectly) {
				// Plain arguments are substituted as text everywhere the parameter occurs, in
				// definition order.
				result = result.replace(definition, argument);
			} else {
				String source = argument.substring(1);
				// Each occurrence must be a whole attribute value, name="param"; the attribute is
				// replaced by a copy of the named child, or a new element holding the attribute's
				// text, renamed to the attribute name.
				int start = result.indexOf(definition);
				while (start >= 0) {
					int strStart = result.lastIndexOf('"', start);

					int eq = result.lastIndexOf('=', strStart);
					int endName = result.lastIndexOf(' ', eq);

					String name = result.substring(endName + 1, eq);
					String match = result.substring(endName + 1, strStart + definition.length() + 2);
					if (!match.equals(name + "=\"" + definition + "\"")) throw new MacroException("Invalid usage of redirection in macros");

					MutableXmlElement replacement = node.findChild(source);
					if (replacement == null) {
						if (node.getAttribute(source) == null) throw new MacroException("Missing \"" + source + "\" child");
						replacement = new MutableXmlElement(source);
						replacement.setText(node.getAttribute(source));
					}
					replacement = replacement.copy();
					replacement.setName(name);

					int tagEnd = result.indexOf('>', eq);
					// A self-closing tag is opened and closed around the inserted element.
					if (result.charAt(tagEnd - 1) == '/') {
						int start2 = result.lastIndexOf('<', eq);
						int end2 = result.indexOf(' ', start2);

						String nodeName = result.substring(start2 + 1, end2);
						result = result.substring(0, tagEnd - 1) + ">" + replacement.toString() + "</" + nodeName + ">" + result.substring(tagEnd + 1, result.length());
					} else {
						result = result.substring(0, tagEnd + 1) + replacement.toString() + result.substring(tagEnd + 1, result.length());
					}
					// The attribute text is removed after insertion; the insertion happens past
					// it, so its offsets still hold.
					result = result.substring(0, endName) + result.substring(strStart + definition.length() + 2);

					start = result.indexOf(definition, endName);
				}

				// The source children or attributes used by redirection are removed from the node
				// after all parameters are processed.
				if (!removeChildren.contains(source)) removeChildren.add(source);
			}
		}
		for (String child : removeChildren) {
			MutableXmlElement tt = node.findChild(child);
			if (tt == null) {
				node.removeAttribute(node.getAttributeEntry(child));
			} else {
				node.removeChild(tt);
			}
		}
		// The body is wrapped in one root so multiple top-level elements parse.
		return XmlDocument.parseRoot("<Macro>" + result + "</Macro>");
	}

}
