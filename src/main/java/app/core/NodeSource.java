/*
 * An Evaluable that wraps a single LedData and exposes no scope, children, variables or parent of
 * its own. Evaluating returns a non-scalar value unchanged. A scalar is instead turned into a
 * string through the current thread's runtime environment and wrapped again.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

import led.debug.DebugInfo;
import app.event.Node;
import app.event.Selection;
import app.event.SimpleSelection;

public class NodeSource implements Evaluable {

	private LedData value;
	
	public NodeSource(LedData value) {
		this.value = value;
	}

	@Override
	public Scope resolve( String key, boolean search ) {
		return null;
	}

	@Override
	public LedData evaluate() {
		// ValueResolver.resolveExpression reaches this for a braced expression whose named scope
		// is Evaluable.
		if( value.isScalar() ) {
			return LedData.wrap( ScriptRuntime.getForCurrentThread().getContext().getEnvironment().getString( value, null ) );
		}
		return value;
	}

	@Override
	public Selection getChild(int index) {
		return SimpleSelection.empty();
	}

	@Override
	public Selection findChild(String key) {
		return SimpleSelection.empty();
	}

	@Override
	public Scope getChild(String key) {
		return null;
	}

	@Override
	public LedData getVar(String key) {
		return null;
	}

	@Override
	public LedData getSourceNode() {
		return value;
	}

	@Override
	public DebugInfo getDebugInfo() {
		return null;
	}

	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object>();
	}

	@Override
	public Node getParent() {
		return null;
	}

	@Override
	public boolean isRoot() {
		return false;
	}

}
