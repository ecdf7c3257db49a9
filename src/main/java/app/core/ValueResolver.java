/*
 * Turns node strings into typed values. getString runs a node's text through interpolate, which
 * replaces %...% pieces with escapes, entities, or the results of resolveExpression against the
 * context's scopes and variables. The typed getters then parse that string, falling back to a
 * default when it is null or unrecognised. The static parsers and resolver take any context as a
 * parameter, so they work without an instance.
 */
package app.core;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.event.IoUtils;
import app.event.PathResolver;
import app.event.Selection;
import app.event.SimpleSelection;
import app.event.TextUtils2;

public class ValueResolver {

	private Context2 context;

	public ValueResolver(Context2 cpctxtContext) {
		this.context = cpctxtContext;
	}

	/**
	 * Only strings of at most five characters are checked, ignoring case. For example, "yes" gives
	 * TRUE and "no" gives FALSE, while "maybe" or "truly" keep the default.
	 */
	public static Boolean parseBoolean(String string, Boolean defaultValue) {
		if (string != null && string.length() <= 5) {
			String upper = string.toUpperCase(Locale.ENGLISH);
			if ("T".equals(upper) || "TRUE".equals(upper) || "Y".equals(upper) || "YES".equals(upper)) {
				defaultValue = Boolean.TRUE;
			} else if ("F".equals(upper) || "FALSE".equals(upper) || "N".equals(upper) || "NO".equals(upper)) {
				defaultValue = Boolean.FALSE;
			}
		}
		return defaultValue;
	}

	/**
	 * Only null falls back to the default. Any other string, including an empty one, goes to
	 * Double.parseDouble, which throws NumberFormatException if it is not a number.
	 */
	public static Double parseDouble(String value, Double defaultValue) {
		return value != null ? Double.valueOf(Double.parseDouble(value)) : defaultValue;
	}

	/**
	 * Null and empty text both give the default; other non-integer text throws
	 * NumberFormatException.
	 */
	public static Integer parseInteger(String value, Integer defaultValue) {
		return value != null && !value.isEmpty() ? Integer.valueOf(Integer.parseInt(value)) : defaultValue;
	}

	/**
	 * The default is used when the value is null or the formatter cannot parse it.
	 */
	public static Date parseDate(String value, DateFormatter df, Date defaultValue) {
		Date date;
		if (value != null && (date = df.parse(value)) != null) {
			return date;
		}
		return defaultValue;
	}

	/**
	 * Handles three forms. "{scope}" or "${scope...}" name a child of the current scope,
	 * optionally followed by a path. "$name/path" names a variable and then a path inside it.
	 * Anything else is a path resolved against the given node. Without a context, the scope and
	 * variable forms give an empty selection.
	 */
	public static Selection resolveExpression(String expression, Context2 context, LedData node) {
		LedData target = node;
		String path = null;
		String scopeName = "";
		Scope resolveTarget = null;
		if (expression.startsWith("{") || expression.startsWith("${")) {
			if (context == null) {
				return SimpleSelection.empty();
			}
			// The text from the first brace onward is split: the first part is the scope name, and
			// a second part, if present, is the remaining path.
			String[] parts = IoUtils.splitPathSegment(expression.substring(expression.indexOf('{')));
			scopeName = parts[0];
			resolveTarget = context.currentScope().getChild(scopeName);
			if (parts.length > 1) {
				path = parts[1];
			}
			if (resolveTarget == null) {
				// A missing scope is reported, but resolution continues with a null scope.
				context.reportError(parts[0] + " was not found");
			}
		} else if (expression.startsWith("$")) {
			path = expression.substring(1);
		} else {
			path = expression;
		}
		if (expression.startsWith("$")) {
			if (context == null) {
				return SimpleSelection.empty();
			}
			// For example, "$order/items/id" gives root "order" and path "items/id", while
			// "$order" gives root "order" and no path. A "${...}" form with no path leaves path
			// null and separator zero, so the root name ends up null.
			int separator = path != null ? path.indexOf('/') : 0;
			String rootName;
			if (separator < 0) {
				rootName = path;
				path = null;
			} else if (path != null) {
				rootName = path.substring(0, separator);
				path = path.substring(separator + 1);
			} else {
				rootName = null;
			}
			// Without a named scope, the variable is found through the context; otherwise it is
			// looked up in that scope.
			if (resolveTarget == null) {
				target = context.findVariable(rootName);
			} else {
				target = resolveTarget.getVar(rootName);
			}
		} else if (expression.startsWith("{")) {
			// Only a plain "{scope}" expression gets here, since "${" was caught above; the scope
			// itself is evaluated to produce the target.
			if (resolveTarget instanceof Evaluable) {
				target = ((Evaluable) resolveTarget).evaluate();
			} else {
				context.reportError(scopeName + " is not an ISource");
			}
		}
		// With no path, or no target found, the target itself, possibly null, is returned as a
		// single selection.
		if (path != null && target != null) {
			return PathResolver.resolve(null, target, path);
		}
		return new SimpleSelection(target, false);
	}
	
	public static String interpolate( String s, Context2 cpctxtContext, LedData node ) {
		if( s == null ) return null;
		StringBuilder sb = null;
		if (s.indexOf('%') >= 0) {
			sb = new StringBuilder();
			String[] splitString = TextUtils2.split(s, '%');
			// Even indices hold literal text and odd indices hold what sat between a pair of
			// percent signs. For example, pieces a, \T, b become a, a tab, then b. The bound stops
			// before the final literal piece, which is appended after the loop.
			for( int i = 0; i < splitString.length - 2; i += 2 ) {
				String constituent = splitString[i];
				String embeddedExpression = splitString[i+1];
				String resolvedEmbeddedExpression = null;
				if ("\\n".equals(embeddedExpression)) {
					resolvedEmbeddedExpression = TextUtils2.lineSeparator();
				} else if ("\\N".equals(embeddedExpression)) {
					resolvedEmbeddedExpression = "\n";
				} else if ("\\R".equals(embeddedExpression)) {
					resolvedEmbeddedExpression = "\r";
				} else if ("\\T".equals(embeddedExpression)) {
					resolvedEmbeddedExpression = "\t";
				} else if (embeddedExpression.startsWith("&")) {
					if ("&lt;".equals(embeddedExpression)) {
						resolvedEmbeddedExpression = "<";
					} else if ("&gt;".equals(embeddedExpression)) {
						resolvedEmbeddedExpression = ">";
					} else if ("&amp;".equals(embeddedExpression)) {
						resolvedEmbeddedExpression = "&";
					} else if ("&per;".equals(embeddedExpression)) {
						resolvedEmbeddedExpression = "%";
					} else if ("&quot;".equals(embeddedExpression)) {
						resolvedEmbeddedExpression = "\"";
					}
				} else {
					// This stays as the result when the expression resolves to nothing or to an
					// empty value, so the original %...% text survives.
					resolvedEmbeddedExpression = "%" + embeddedExpression + "%";
					Selection selection = resolveExpression(embeddedExpression, cpctxtContext, node);
					if (!selection.isEmpty()) {
						if (selection.isList()) {
							List<Object> list = selection.getList();
							if (!list.isEmpty()) {
								String merged = "";
								for (Object value : list) {
									// Each item's string is interpolated again with no context or
									// node, so '$' and '{' forms inside it stay as written. The
									// results are joined with no separator.
									merged += interpolate(((LedData) value).getString(), null, null);
								}
								resolvedEmbeddedExpression = merged;
							}
						} else {
							LedData value = (LedData) selection.getValue();
							if (!value.isEmpty()) {
								resolvedEmbeddedExpression = interpolate(value.getString(), null, null);
							}
						}
					}
				}
				sb.append(constituent);
				sb.append(resolvedEmbeddedExpression);
			}
			// An unpaired '%' leaves two text pieces at the end; they are joined by it again.
			if (splitString.length % 2 == 0) {
				sb.append(splitString[splitString.length - 2]).append('%');
			}
			sb.append(splitString[splitString.length - 1]);
			s = sb.toString();
		}
		return s;
	}

	public Boolean getBoolean(LedData source, Boolean defaultValue) {
		return parseBoolean(getString(source, null), defaultValue);
	}

	public Double getDouble(LedData source, Double defaultValue) {
		return parseDouble(getString(source, null), defaultValue);
	}

	public Integer getInteger(LedData source, Integer defaultValue) {
		return parseInteger(getString(source, null), defaultValue);
	}

	public String getString(LedData source, String defaultValue) {
		// Expressions resolve against the context and the node returned by peekParam. A null
		// source string gives the default.
		String interpolate = interpolate(source.getString(), context, context.peekParam());
		return interpolate != null ? interpolate : defaultValue;
	}

	/**
	 * Dates are parsed with the shared formatter in UTC.
	 */
	public Date getDate(LedData source, Date defaultValue) {
		return parseDate(getString(source, null), DateFormatter.getInstance(), defaultValue);
	}

}
