package app.core;

import led.debug.DebugInfo;
import app.event.Node;

/**
 * A {@code Scope} represents a runnable node in the execution tree,  
 * constructed from a configuration definition (typically an XML node).
 * <p>
 * Every {@code Scope} implementation (such as {@link BaseScope}) is an execution-time peer
 * to a configuration-time {@link LedData node}.
 * <p>
 * It extends {@link Node}.
 */
public interface Scope extends Node
{
    /**
     * Returns a scope instance by name, looking first in the scopes defined by this scope
     * and then, unless {@code shallow} is set, in its parents or the global scopes.
     *
     * @param name the slash-delimited path
     * @param shallow if true, resolution is restricted to this scope
     * @return the resolved {@link Scope}, or null if resolution fails
     */
	Scope resolve(String name, boolean shallow);

	Scope getChild(String name);
	
	/**
	 * Returns the value of a named variable, or null if it is not defined
	 * in this scope or its parents.
	 **/
	LedData getVar(String var);

	LedData getSourceNode();

	/**
	 * If defined, returns the stored DebugInfo object in the Scope.
	 * These values will only be set if debug information was stored in the source file.
	 * 
	 * @return DebugInfo-object
	 */
	DebugInfo getDebugInfo();
}
