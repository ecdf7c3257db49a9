package app.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import app.event.IoUtils;
import app.event.Node;
import app.event.Selection;
import app.event.SimpleSelection;

/**
 * Active execution context for a task body or evaluable body.
 */
public class Context2 implements Node {

	/** Internal value resolution and variable access gateway. */
	private ValueResolver environment;

	/** Maximum scope stack depth supported by this context. */
	private final int maxFrames;

	/** Currently active scope frame index. */
	private int frameIndex;

	/** Preallocated scope stack used by nested scopes. */
	private Snapshot[] frames;

	/** Parameter values currently visible in this execution chain. */
	private Stack<LedData> paramStack;

	/** Variable bindings by name; a shadowed name maps to a list of its values. */
	private Map<String, Object> variables = new HashMap<String, Object>();

	/** Runtime owner of this context. */
	private ScriptRuntime runtime;

	/** First error captured during execution for this context chain. */
	private ErrorReport errorReport;

	/**
	 * Creates execution context bound to runtime.
	 * 
	 * @param runtime runtime owner for thread-local dispatch
	 * @param isRoot root-call marker to distinguish task roots
	 */
	Context2(ScriptRuntime runtime, boolean isRoot) {
		// Depth is fixed at 100 frames; entering a 101st scope overflows the array.
		this.maxFrames = 100;
		this.frameIndex = -1;
		this.frames = new Snapshot[maxFrames];
		this.paramStack = new Stack<LedData>();
		this.errorReport = null;

		this.runtime = runtime;
		this.environment = new ValueResolver(this);
	}

	/**
	 * Pops top scope frame and removes variables declared in that scope.
	 * 
	 * @return removed scope frame payload
	 */
	public Scope leaveScope() {
		// Each name declared in the frame loses its latest binding, restoring any shadowed one.
		Snapshot display = frames[frameIndex];
		Set<String> names = display.names;
		if( names != null ) {
			for( String name : names ) {
				unsetVariable( name, true );
			}
			// The frame object stays in the array and is reused by the next enterScope at this
			// depth.
			names.clear();
		}

		// pop last entry
		frameIndex -= 1;

		// return popped entry
		return display.frame;
	}

	/**
	 * Executes a task body with given input on current context.
	 * 
	 * @param body executable task body
	 * @param input value visible as task parameter
	 * @return task output data
	 */
	public LedData evaluateTask(Task body, LedData input) {
		this.pushParam(input);
		try {
			return body.execute();
		} finally {
			popParam();
		}
	}

	/**
	 * Evaluates an evaluable body with given input on current context.
	 * 
	 * @param body evaluable body
	 * @param input value visible as parameter
	 * @return evaluable result
	 */
	public LedData evaluateExpression(Evaluable body, LedData input) {
		this.pushParam(input);
		try {
			return body.evaluate();
		} finally {
			popParam();
		}
	}

	/**
	 * Returns the value at the given index of {@link #getValues()}.
	 * 
	 * @param index child index, negative index counts backwards
	 * @return selected child value wrapped by selection
	 */
	@Override
	public Selection getChild(int index) {
		List values = this.getValues();
		// Index -1 selects the last value.
		index = index < 0 ? index + values.size() : index;
		return new SimpleSelection(values.get(index), false);
	}

	/**
	 * Removes one variable binding and optionally drops the name from the scope that declared it.
	 * 
	 * @param name variable name
	 * @param removeFromDisplay when true, keeps the frames' declaration lists untouched
	 */
	public void unsetVariable(String name, boolean removeFromDisplay) {
		// When false, the name is also dropped from the declarations of the nearest frame that
		// declared it, so that frame's leaveScope does not remove it again.
		if( !removeFromDisplay ) {
			for( int i = frameIndex; i >= 0 && !frames[i].names.remove( name ); i-- );
		}
		Object stack = variables.get( name );
		if( stack == null ) {
			DefaultLogSink.getInstance().logError( "Variable " + name + " does not exist and is being removed." );
		} else if( stack instanceof LedData ) {
			variables.remove( name );
		} else {
			// A list holds shadowed bindings; the newest is last and removed first.
			@SuppressWarnings("unchecked")
			LinkedList<LedData> list = (LinkedList<LedData>) stack;
			list.removeLast();
			// An empty list is dropped so the name reads as undefined.
			if( list.size() == 0 ) {
				variables.remove( name );
			}
		}
	}

	/**
	 * Pushes a new scope frame holding the given scope.
	 * 
	 * @param frame scope implementation
	 */
	public void enterScope(Scope frame) {
		frameIndex += 1;
		Snapshot display = frames[frameIndex];
		// Frames are created once per depth and reused afterwards.
		if( display == null ) {
			frames[frameIndex] = new Snapshot( this );
			display = frames[frameIndex];
			// The Snapshot's name set is created here and cleared on reuse.
			display.names = new HashSet<String>();
		} else {
			display.names.clear();
		}

		display.frame = frame;
	}

	/**
	 * Pushes a new scope frame holding the given scope.
	 * 
	 * @param frame scope implementation
	 * @param variableIndex not used
	 */
	public void enterScopeIndexed(Scope frame, int variableIndex) {
		frameIndex += 1;
		Snapshot display = frames[frameIndex];
		if( display == null ) {
			frames[frameIndex] = new Snapshot( this );
			display = frames[frameIndex];
			display.names = new HashSet<String>();
		} else {
			display.names.clear();
		}

		display.frame = frame;

	}

	/**
	 * Adds a parameter value to the parameter stack.
	 * 
	 * @param param parameter value
	 */
	public void pushParam(LedData param) {
		paramStack.push(param);
	}

	/**
	 * Replaces variable value with provided data.
	 * 
	 * @param name variable name
	 * @param newData replacement value
	 * @return true when replacement result succeeded
	 */
	public boolean replaceVariable(String name, LedData newData) {
		Object stack = variables.get(name);
		boolean result = true;
		// A missing variable is not created; the result is false.
		if (stack==null) result=false;
		else if( stack instanceof LedData ) {
			variables.put(name, newData);
		} else {
			@SuppressWarnings("unchecked")
			LinkedList<LedData> list = (LinkedList<LedData>)stack;
			// Only the newest binding is replaced; shadowed ones stay.
			list.removeLast();
			list.addLast(newData);
		}
		return result;
	}

	/**
	 * Resolves a name starting with "$" to a selection of its value; other names select the null value.
	 * 
	 * @param path name to resolve
	 * @return selection of the resolved value
	 */
	@Override
	public Selection findChild(String path) {
		Selection result;
		if( path.startsWith( "$" ) ) {
			// "${a.b}" is split so the first segment names a child scope of the current one and
			// the second a variable in it.
			if( path.startsWith( "${" ) ) {
				String[] names = IoUtils.splitPathSegment( path.substring( 1 ) );
				Scope scope = currentScope().getChild( names[ 0 ] );
				result = new SimpleSelection( scope.getVar( names[ 1 ] ), false );
			} else {
				result = new SimpleSelection( this.findVariable( path.substring( 1 ) ), false );
			}
		} else {
			result = new SimpleSelection( LedData.getNullInstance(), false );
		}
		return result;
	}

	/**
	 * Returns current frame.
	 * 
	 */
	public Scope currentScope() {
		// Returns null before any scope is entered.
		return this.frameIndex == -1 ? null : this.frames[ frameIndex ].frame;
	}

	/**
	 * Finds variable in this context only, without fallback to caller scope.
	 * 
	 * @param name variable name
	 * @return resolved value or null when missing
	 */
	public LedData getVariable(String name) {
		Object object = variables.get( name );
		// A list means shadowing; its last entry is the visible binding.
		return object == null ? null : object instanceof LedData ? (LedData) object : (LedData) ( (LinkedList<?>) object ).peekLast();
	}

	/**
	 * Binds a variable in the current scope frame.
	 * 
	 * <p>
	 * A name already declared in this frame is rebound; otherwise an earlier binding is shadowed.
	 * 
	 * @param name variable name
	 * @param value bound value
	 */
	public void defineVariable(String name, LedData value) {
		Snapshot display = frames[frameIndex];
		if( display.names == null ) {
			display.names = new HashSet<String>();
		}
		// isNew is false when the name was already declared in this frame, so the binding is
		// replaced instead of stacked.
		boolean isNew = display.names.add( name );

		Object stack = variables.get( name );
		if( stack == null ) {
			variables.put( name, value );
		} else if( stack instanceof LedData ) {
			// A single value becomes a list only when a new frame shadows it.
			if( !isNew ) {
				variables.put( name, value );
			} else {
				// Convert from element to list.
				LinkedList<LedData> list = new LinkedList<LedData>();
				list.addLast( (LedData) stack );
				list.addLast( value );
				variables.put( name, list );
			}
		} else {
			@SuppressWarnings("unchecked")
			LinkedList<LedData> list = (LinkedList<LedData>) stack;
			if( !isNew ) {
				list.removeLast();
			}
			list.addLast( value );
		}
	}

	/**
	 * Removes and returns parameter from top of parameter stack.
	 * 
	 */
	public LedData popParam() {
		return paramStack.pop();
	}

	/**
	 * Resolves a variable in this context first and then in the current scope.
	 * 
	 * @param name variable name
	 * @return resolved value or null when missing
	 */
	public LedData findVariable(String name) {
		LedData value = getVariable(name);
		if( value == null ) {
			Scope cursor = this.currentScope();
			// Falls back to the current scope only when no variable binding exists.
			value = cursor == null ? null : cursor.getVar(name);
		}
		return value;
	}

	/**
	 * Returns active parameter data without modifying the parameter stack.
	 * 
	 */
	public LedData peekParam() {
		return paramStack.peek();
	}

	/**
	 * Records or logs an error and stores complete call stack only for first error.
	 * 
	 * @param message human-readable error message
	 */
	public void reportError(String message) {
		DefaultLogSink.getInstance().logError( message );
		// Only the first error records the call stack and params; later ones are just logged.
		if( !hasErrorReport() ) {
			errorReport = new ErrorReport( this );
			errorReport.message = message;
			for( int i = 0; i <= frameIndex; i++ ) {
				errorReport.callStack.add( frames[ i ].frame );
			}
			// Copy aready pushed params.
			for( LedData param : paramStack ) {
				errorReport.params.add( param );
			}
		}
	}


	//***		Internal methods.

	/**
	 * Returns environment resolver instance.
	 * 
	 */
	public ValueResolver getEnvironment() {
		return environment;
	}

	/**
	 * Checks if parameter stack is empty.
	 * 
	 */
	public boolean isParamStackEmpty() {
		return paramStack.isEmpty();
	}

	/**
	 * Exposes the error report produced by this context if execution already failed.
	 * 
	 */
	public ErrorReport getErrorReport() {
		return errorReport;
	}

	/**
	 * Getter for all children.
	 * 
	 */
	@Override
	public List getChildren() {
		return this.getValues();
	}

	/**
	 * Checks if error report exist on this context.
	 * 
	 */
	public boolean hasErrorReport() {
		return this.getErrorReport() != null;
	}

	/**
	 * Triggers final validation and diagnostics, returns true if this context contains errors.
	 * 
	 */
	public boolean finishAndCheck() {
		// Check if all params are consumed by now.
		if( !this.isParamStackEmpty() ) {
			this.reportError( "Context returned with non-empty param stack" );
		}
		if( this.hasErrorReport() ) {
			DefaultLogSink.getInstance().logError( this.getErrorReport().toString() );
		}
		return this.hasErrorReport();
	}

	/**
	 * Returns the child values of this context; always {@code null}.
	 */
	public ArrayList<Object> getValues() {
		// Always null, so getChild and getChildren fail or return null.
		return null;
	}

	/**
	 * Returns {@code null}; a context has no parent node.
	 * 
	 */
	@Override
	public Node getParent() {
		return null;
	}

	/**
	 * Checks if this context node is root node.
	 * 
	 */
	@Override
	public boolean isRoot() {
		return false;
	}

	/**
	 * Gets the string representation of all scope names of this context.
	 * 
	 */
	@Override
	public String toString() {
		StringBuilder out = new StringBuilder();
		for(int i = 0; i <= frameIndex; i++) {
			// Lists scope class names from bottom to top, one per line.
			out.append(frames[i].frame.getClass().getSimpleName()).append("\n");
		}
		return out.toString();
	}
}
