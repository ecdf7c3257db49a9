package app.core;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import led.debug.DebugInfo;
import app.event.IoUtils;
import app.event.Node;
import app.event.Selection;
import app.event.SimpleSelection;

/**
 * BaseScope provides a foundational implementation for
 * scope instances within the LED runtime hierarchy.
 *
 * Each scope instance is an execution-time wrapper around a
 * configuration-time node created by a {@link ProfileType}.
 *
 * BaseScope maintains:
 * <ul>
 *   <li>A link to its source node (the configuration it came from)</li>
 *   <li>A hierarchical link to its parent scope (or none for global scope)</li>
 *   <li>Optional parameter and variable resolution maps</li>
 *   <li>A reference to its associated {@link ProfileType}</li>
 * </ul>
 *
 * It allows:
 * <ul>
 *   <li>Defining and resolving variables by name</li>
 *   <li>Delegating unknown symbols to parent scopes</li>
 *   <li>Pushing parameters on the runtime stack</li>
 *   <li>Resolving named items defined in the scope source</li>
 * </ul>
 *
 * @see ProfileType
 * @see Scope
 */
public abstract class BaseScope implements Scope 
{
	private Map<String, Scope> instances;					// resolved named scopes
	private Map<String, LedData> pendingScopes;				// named scope nodes not yet instantiated
	private Map<String, LedData> overrides;					// named variable values within scope
	private Object params;									// parameters used in scope
	private ArrayList<LedData> stackVars = null;			// stack variables declared in scope
	private Map<String, Evaluable> stackSources = null;		// sources of the stack variable values
	private String selfName = null;							// name of scope instance

	protected DebugInfo debugInfo = null;
	
	protected ProfileType type;								// profile type that created this scope
	private LedData source;									// configuration e.g.: the XML node;
	private Scope parent;									// parent scope

	/**
	 * Constructs a new BaseScope.
	 *
	 * @param type the profile type that defined this scope instance
	 * @param source the configuration source, typically an XML node
	 * @param parent the parent scope, or null if this is the root scope
	 */
	public BaseScope(ProfileType type, LedData source, Scope parent) 
	{
		this.type = type;
		this.source = source;
		this.parent = parent;

		LedData file = this.source.getFirst("XML_FILE_ID");
		LedData line = this.source.getFirst("XML_LINE");
		LedData col = this.source.getFirst("XML_COL");
		if (!line.isEmpty() && !col.isEmpty() && !file.isEmpty()) {
			ValueResolver environment = getContext2().getContext().getEnvironment();
			String fileName = file.getString();
			int lineNumber = environment.getInteger(line, -1);
			int colNumber = environment.getInteger(col, -1);
			this.debugInfo = new DebugInfo(fileName, lineNumber, colNumber);
		}
	}
	
	/**
	 * Scalars are resolved through env when one is given; an Evaluable is evaluated and its first
	 * value used, and any other type throws.
	 */
	public static LedData toNode(Object value, ValueResolver env)
	{
		LedData node;
		if (value instanceof LedData)
		{
			node = (((LedData)value).isScalar()) ? 
					((env == null)? (LedData)value : LedData.wrap(env.getString((LedData)value, (String) null))) :
					(LedData)value;
		} else if (value instanceof Evaluable)
		{
			node = ((Evaluable) value).evaluate().first();
		} else
		{
			throw(new RuntimeException("Unkown ISource: " + value.toString()));	
		}
		
		return node;
	}
	
	protected String getString(LedData node, ValueResolver environment, String where)
	{
		String result;
		if(environment == null) 
		{
			result = node.getString();
		} else
		{
			result = environment.getString(node, (String) null);
		}
		
		// A missing value is reported to the context and replaced by "", so the caller continues
		// with a harmless value.
		if (result == null)
		{
			getContext2().getContext().reportError("null String value for " + this.getClass().getName() + "." + where);
			result = "";
		}
		
		return result;
	}

	public ArrayList<Scope> evalList(String profileTypeName, String name)
	{
		ArrayList<Scope> result;
		ArrayList<LedData> data = source.getAllValues(name);
		result = new ArrayList<Scope>(data.size());
		for (Object node: data)
		{
			result.add(ProfileRegistry.getInstance().instantiateType(profileTypeName, LedData.wrap(node), this));
		}
		return result;
	}

	public ArrayList<Scope> resolveList(String name, LedData updateAttrs, boolean asSource)
	{
		ArrayList<Scope> result;
		ArrayList<LedData> data = source.getAllValues(name);
		result = new ArrayList<Scope>(data.size());
		for (Object src: data)
		{
			LedData node = LedData.wrap(src);
			if (updateAttrs != null)
			{
				node = node.append(updateAttrs);
			}
			result.add((asSource)? toSource(node) : toScope(node)); 
		}
		
		return result;
	}

	/**
	 * Resolves a named item in this scope, searching the scopes defined here first.
	 * If not found locally, delegates to the parent scope or the global scopes
	 * (unless {@code privacy} is true).
	 *
	 * @param name the slash-delimited path to resolve
	 * @param privacy if true, restricts resolution to the scopes defined in this scope
	 * @return the resolved {@link Scope}, or null if not found
	 */
	@Override
	public Scope resolve(String name, boolean privacy)
	{
		Scope scope;
		int dot = name.indexOf("/");
		String label = (dot >= 0)? name.substring(0, dot) : name;
		// Local lookup applies only when the scope has pending items or a self name; otherwise it
		// falls through to the parent or globals.
		if ((pendingScopes != null) || (selfName != null))
		{
			// The self name is matched only for non-private lookups, so a path that names this
			// scope cannot resolve to itself from within.
			scope = ((selfName != null) && selfName.equals(label) && ( ! privacy))? this : null;
			LedData pending;
			if (scope == null)
			{
				if (pendingScopes != null)
				{
					if (instances != null)
					{
						scope = instances.get(label);
					} else
					{
						scope = null;
					}
					if (scope == null)
					{
						// Pending items are built on first lookup, cached as instances and
						// removed, so each is created at most once.
						pending = pendingScopes.get(label);
						if (pending != null)
						{
							scope = toScope(pending);
							putInstance(label, scope);
							pendingScopes.remove(label);
						}
					}
				}
			}
			if (scope != null)
			{
				if(dot < 0)
				{
					return scope;
				}
				
				// The rest of the path resolves privately inside the found scope, so a later
				// segment never climbs back to parents.
				return scope.resolve(name.substring(dot + 1), true);
			}
		}
		
		if(privacy)
		{
			scope = null;
		} else if (parent == null)
		{
			// At the root, unresolved labels fall back to globals, and a miss is reported as an
			// error.
			scope = getContext2().getGlobal(label);
			if (scope == null)
			{
				getContext2().getContext().reportError("Failed to find instance \"" + label + "\"");
			    scope = null;
			} else if(dot >=0)
			{
				scope = scope.resolve(name.substring(dot + 1), true);
			}
		} else
		{
			scope = parent.resolve(name, privacy);
		}
		return scope;
	}

	@Override
	public Selection getChild(int index)
	{
		Selection select;
		List<Object> children = getChildren();
		// Negative indices count from the end, e.g. -1 is the last child.
		if (index < 0)
		{
			index += children.size();
		}
		
		
		select = new SimpleSelection(children.get(index), false);
		return select;
	}
	
	protected void putInstance(String name, Scope value)
	{
		if (instances == null) 
		{ 
			instances = new HashMap<String, Scope>(); 
		}
		instances.put(name, value);
	}

	void putSource(String name, Evaluable value)
	{
		// Sources are cached only once declareStackVars has run; before that the call has no
		// effect.
		if (stackVars != null)
		{
			if (stackSources == null)
			{
				stackSources = new HashMap<String, Evaluable>(stackVars.size());
			}
			stackSources.put(name, value);
		}
	}
	
	protected void putPending(String name, LedData node)
	{
		if (pendingScopes == null) 
		{ 
			pendingScopes = new HashMap<String, LedData>(); 
		}
		pendingScopes.put(name, node);
	}
	
	public ArrayList<Scope> resolveAll(String name, boolean asSource)
	{
		return resolveList(name, null, asSource);
	}

	@Override
	public Scope getChild(String name)
	{
		return resolve(name, false);
	}
	
	/**
	 * Adds a named override to this scope. 
	 * @param name of value to store
	 * @param value stored in the scope's override map
	 **/
	public void setOverride(String name, LedData value)
	{
		if(overrides == null) { overrides =  new HashMap<String, LedData>(); }
		overrides.put(name, value);
	}
	
	protected boolean getBoolean(LedData node, ValueResolver environment, String where)
	{
		Boolean result;
		if(environment == null) 
		{
			result = ValueResolver.parseBoolean(node.getString(), (Boolean) null);
		} else
		{
			result = environment.getBoolean(node, (Boolean) null);
		}
		
		if (result == null)
		{
			// Missing or unparsable booleans are reported and read as false.
			getContext2().getContext().reportError("null Boolean value for " + this.getClass().getName() + "." + where);
			result = false;
		}
		
		return result;
	}
	
	protected int getInteger(LedData node, ValueResolver environment, String where)
	{
		Integer result;
		if(environment == null) 
		{
			result = ValueResolver.parseInteger(node.getString(), (Integer) null);
		} else
		{
			result = environment.getInteger(node, (Integer) null);
		}
		
		if (result == null)
		{
			// Missing or unparsable integers are reported and read as 0.
			getContext2().getContext().reportError("null Integer value for " + this.getClass().getName() + "." + where);
			result = 0;
		}
		
		return result;
	}
	
	public Scope toScope(LedData node)
	{
		return ProfileRegistry.getInstance().createFromNode(node, this);
	}

	/**
	 * Returns the value of a named variable. If not found in this scope,
	 * the lookup is delegated to the parent scope.
	 *
	 * @param name the variable name
	 * @return the variable's Data value, or null if not found
	 */
	@Override
	public LedData getVar(String name)
	{
		LedData result = null;
		// Overrides here shadow the parent's; a null value counts as absent and falls through to
		// the parent.
		if ((overrides != null) || (parent != null))
		{
			LedData value = (overrides == null)? null : overrides.get(name);
			if(value != null)
			{
				result = value;
			} else
			{
				result = (parent == null)? null : parent.getVar(name);
			}
		}
		
		return result;
	}
	
	protected double getDouble(LedData node, ValueResolver environment, String where)
	{
		Double result;
		if(environment == null) 
		{
			result = ValueResolver.parseDouble(node.getString(), (Double) null);
		} else
		{
			result = environment.getDouble(node, (Double) null);
		}
		
		if (result == null)
		{
			getContext2().getContext().reportError("null Double value for " + this.getClass().getName() + "." + where);
			// Missing or unparsable doubles are reported and read as 0.0.
			result = 0.0;
		}
		
		return result;
	}
	
	public Evaluable toSource(LedData node)
	{
		Object o = evalNode(node);
		return (o instanceof Scope)? ((Evaluable) o) : new NodeSource((LedData)o);
	}
	
	public void removeOverride(String name)
	{
		if (overrides != null) { overrides.remove(name); }
	}

	@Override
	public LedData getSourceNode()
	{
		return source;
	}

	public Object evalNode(LedData node)
	{
		Object result = node;
		// A node with a type or name becomes a scope; otherwise a tagged text node is unwrapped to
		// its text value.
		if ( ! (node.getFirst("t").isEmpty() && node.getFirst("n").isEmpty()) )
		{
			result = toScope(node);
		} else
		{
			LedData attributeNode = node.getFirst("special_tag_for_text");
	    	if(( ! node.getFirst("XML_LINE").isEmpty()) && ( ! attributeNode.isEmpty() ))
	    	{
				result = node = attributeNode;
	    	}
		}

		return result;
	}
	
	protected Date getDate(LedData node, ValueResolver environment, String where)
	{
		Date result;
		if(environment == null) 
		{
			result = ValueResolver.parseDate(node.getString(), DateFormatter.getInstance(), null);
		} else
		{
			result = environment.getDate(node, (Date) null);
		}
		
		if (result == null)
		{
			getContext2().getContext().reportError("null Date value for " + this.getClass().getName() + "." + where);
			// Missing dates are reported and read as the epoch, Date(0).
			result = new Date(0);
		}
		
		return result;
	}
	
	public Scope getScope(String attrName)
	{
		LedData attr = source.getFirst(attrName);
		return attr.isEmpty()? null : toScope(attr); 
	}

	public Evaluable getSourceRef(String attrName)
	{
		LedData attr = source.getFirst(attrName);
		return attr.isEmpty()? null : toSource(attr); 
	}
	
	/**
	 * Enters the scope in the context and defines each StackVar; the var list is read once and
	 * kept for later calls.
	 */
	public void declareStackVars(LedData src)
	{
		if (stackVars == null)
		{
			stackVars = src.getAllValues("StackVar");
		}
		
		int remaining;
		if(stackVars.size() == 0)
		{
			getContext2().getContext().enterScope(this);
		} else
		{
			getContext2().getContext().enterScopeIndexed(this, stackVars.size());
			remaining = 0;
			for(Object stackVar: stackVars)
			{
				LedData varData = LedData.wrap(stackVar);
			    try 
			    {
			    	String name = varData.getStringValue("VarName");
			    	if(name == null)
			    	{
			    		getContext2().getContext().reportError("Failed to find name in variable. VarData: " + varData.toString());
			    	} else
			    	{
				    	// The cache key joins name and position, e.g. "x0", "x1", so duplicate
				    	// names keep separate sources.
				    	String id = name + remaining++;
				    	Evaluable value = getVarSource(id);
				    	if (value == null)
				    	{
				    		value = toSource(varData);
				    		putSource(id, value);
				    	}
				    	// Sources are reused but re-evaluated on every entry, so values reflect
				    	// the current state.
				    	src = value.evaluate();
				    	getContext2().getContext().defineVariable(name, src);
			    	}
			    }
			    catch(Exception e)
			    {
			    	getContext2().getContext().reportError("generate var failed: " + IoUtils.stackTraceToString(e));
			    	DefaultLogSink.getInstance().logException(e);
			    	getContext2().getContext().defineVariable(varData.getStringValue("VarName"), LedData.getNullInstance());
			    }
			}
		}
	}

	@Override
	public DebugInfo getDebugInfo() {
		return debugInfo;
	}

	public Object evalField(String name)
	{
		LedData src = source.getFirst(name);

		return evalNode(src);
	}
	
	public LedData getParams(ValueResolver env)
	{
		return (params == null)? null : toNode(params, env);
	}
	
	Evaluable getVarSource(String name)
	{
		return (stackSources == null)? null : stackSources.get(name);
	}

	@Override
	public Node getParent()
	{
		return parent;
	}

	@Override
	public boolean isRoot()
	{
		return false;
	}
	
	/**
	 * Initializes the scope instance: registers named scope items, sets variable overrides,
	 * evaluates parameters, and registers the scope as global if requested.
	 */
	public void init()
	{
		LedData data;
		selfName = source.getStringValue("SelfName");
		
		//register named scope items, instantiated on first lookup
		for (Object item: source.getAllValues("ScopeItem"))
		{
			data = LedData.wrap(item);
			String name = data.getStringValue( "ScopeName" );
			// An unnamed item is reported but still stored under a null key.
			if(name == null)
			{
				 getContext2().getContext().reportError("Scope item with no name. Item: " + data.toString());
			}
			putPending(name, data );
		}
		
		//evaluate variables
		for (Object src: source.getAllValues("Var"))
		{
			data = LedData.wrap(src);
			Evaluable eval = toSource(data);
			// Vars are evaluated once at init, not per execution, and stored as overrides.
			LedData value = getContext2().getContext().evaluateExpression(eval, LedData.getNullInstance());
			setOverride(data.getStringValue("VarName"), value);
		}
		
		//evaluate parameters
		LedData paramsNode = source.getFirst("params");
		if (paramsNode.isEmpty())
		{
			params=null;
		} else
		{
			params = evalNode(paramsNode);
		}
		
		if(!(data = source.getFirst("global")).isEmpty())
		{
		    String statsCmd = source.getStringValue( "globalOverride" );
			// The globalOverride attribute only matters by being present; its value is not used.
			getContext2().defineGlobal(data.getString(), this, statsCmd != null );
		}
	}
	
	public ProfileType getType()
	{
		return type;
	}
	
	public ScriptRuntime getContext2()
	{
		// The runtime is per thread, so a scope uses the context of whichever thread runs it.
		return ScriptRuntime.getForCurrentThread();
	}
	
	public boolean enterScope()
	{
		LedData data = this.getParams(getContext2().getContext().getEnvironment());
		if (data != null)
		{
			getContext2().getContext().pushParam(data);
		}
		
		return data != null;
	}
	
	@Override
	public String toString()
	{
		return this.getClass().getName() + ": " + getSourceNode().toString();
	}
}
