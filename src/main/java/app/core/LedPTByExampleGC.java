/*
 * Builds scopes from an XML-defined example by walking the Example template recursively and
 * replacing each placeholder object that holds a field child with values from the request data.
 * The rebuilt node is then handed to the registry to create the scope. The constructor reads each
 * Field definition into the two name lists and keeps the Defaults node, which instantiate appends
 * to the request data before the walk. buildValue reports through CallRequest whether a subtree
 * changed (blocking), so unchanged template nodes are reused as they are. It also reports whether
 * a value is detached, meaning it replaces its enclosing array or object.
 */
package app.core;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import app.event.Selection;

public class LedPTByExampleGC extends ProfileType 
{
	private LedData definition;
	/**
	 * Names of fields whose AllowNull flag parses true; only these may be absent from the request
	 * data without buildValue throwing.
	 */
	private List<String> requiredFields;
	private List<String> arrayFields;
	private LedData defaults;

	public LedPTByExampleGC(LedData definition) 
	{
		super();
		this.definition = definition;
		requiredFields = new ArrayList<>();
		arrayFields = new ArrayList<>();
		for (LedData field: this.definition.getAllValues("Field"))
		{
			 if (ValueResolver.parseBoolean(field.getStringValue("AllowNull"), Boolean.FALSE))
			 {
				 requiredFields.add(field.getStringValue("Name"));
			 }
			 if (ValueResolver.parseBoolean(field.getStringValue("IsArray"), Boolean.FALSE))
			 {
				arrayFields.add(field.getStringValue("Name"));
			 }
		}
		defaults = this.definition.getFirst("Defaults");
		if (defaults.isEmpty())
		{
			// An empty Defaults node is kept as null so buildValue and instantiate can test it
			// directly.
			defaults = null;
		}
	}
	
	private CallRequest buildValue(LedData value, LedData data, boolean addToTop, Set<String> names)
	{
		CallRequest request;
		if (value.isScalar())
		{
			request = new CallRequest(this, value, false, false);
		} else if(value instanceof ArrayConfigNode)
		{
			ArrayNodeBuilder result = new ArrayNodeBuilder(value.getName());
			List<LedData> items = result.getItems();
			boolean blocking = false;
			boolean hasNull = false;
			for(LedData item: (List<LedData>) (List) value.getChildren())
			{
				request = buildValue(item, data, false, names);
				// A one-item array whose item is detached collapses to that item, e.g. a template
				// [ {field: tags} ] with tags an array field yields the tags value itself, not an
				// array wrapping it.
				if (request.detached && value.size() == 1)
				{
					return new CallRequest(this, request.context, true, false);
				}
				blocking = blocking || request.blocking;
				if (request.context != null)
				{
					items.add(request.context);
				} else
				{
					hasNull = true;
				}
			}
			if (blocking)
			{
				// Only a changed one-item array whose item built to null becomes null; otherwise
				// null items are left out of the copy.
				if (hasNull && value.size() == 1)
				{
					value = null;
				} else
				{
					value = result;
				}
			}
			request = new CallRequest(this, value, blocking, false);
		} else
		{
			LedData field = value.getFirst("field");
			if (field.isEmpty())
			{
				ObjectNodeBuilder result = new ObjectNodeBuilder(value.getName());
				boolean blocking = false;
				for(String itemName: value.getKeys())
				{
					Selection selection = value.findChild(itemName);
					request = buildValue((LedData) selection.getValue(), data, false, names);
					// A detached child stands in for the whole object, not just its own key.
					if (request.detached)
					{
						return new CallRequest(this, request.context, true, false);
					}
					blocking = blocking || request.blocking;
					if (request.context != null)
					{
						result.put(itemName, request.context);
					}
				}
				if (addToTop) //add any extra fields into top-level object
				{
					LedData remaining;
					// Runs only for the top call and after all children are built, so names holds
					// every consumed field; e.g. template {a: {field: count}} with data count=5,
					// extra=y yields a=5 plus extra=y, while t and the XML position keys are never
					// copied.
					names.add("t");
					names.add("XML_LINE");
					names.add("XML_COL");
					names.add("XML_FILE_ID");
					remaining = data;
					for(String key: remaining.getKeys())
					{
						if ( ! names.contains(key))
						{
							result.putList(key, remaining.getAllValues(key));
						}
					}
					blocking = true;
				}
				if (blocking)
				{
					value = result;
				}
				request = new CallRequest(this, value, blocking, false);
			} else
			{
				String name = field.getString();
				names.add(name);
				Selection selection = data.findChild(name);
				if (selection.isEmpty())
				{
					// A missing field in the list gets its Defaults value, or null when there is
					// none; any other missing field throws a RuntimeException naming the field and
					// the data's t value.
					if (requiredFields.contains(name))
					{
						if (defaults == null)
						{
							request = new CallRequest(this, null, true, false);
						} else
						{
							selection = defaults.findChild(name);
							if (selection.isEmpty())
							{
								request = new CallRequest(this, null, true, false);
							} else
							{
								value = (LedData) selection.getValue();
								request = new CallRequest(this, value, true, false);
							}
						}
					} else
					{
						throw(new RuntimeException("null value for \"" + name + "\" for PTBE \"" + data.getStringValue("t") + "\""));
					}
				} else if (selection.isList())
				{
					// A field holding several entries is wrapped whole and detached.
					request = new CallRequest(this, LedData.wrap(selection.getValue()), true, true);
				} else
				{
					value = (LedData) selection.getValue();
					if ( ! arrayFields.contains(name) )
					{
						// For a non-array field a multi-valued entry is reduced to its first
						// child.
						if (value.size() > 0)
						{
							value = value.getChildAt(0);
						}
					}
					// Only an array field's value is kept whole and detached; a single value takes
					// the placeholder's place inside its array or object.
					request = new CallRequest(this, value, true, arrayFields.contains(name));
				}
			}
		}

		return request;
	}
	
	private LedData buildExample(LedData value, LedData data)
	{
		CallRequest request = buildValue(value, data, true, new HashSet<String>());
		return request.context;
	}
	
	public String getName() 
	{
		return definition.getStringValue("FullName");
	}

	@Override
	public Scope instantiate(LedData context, Scope scope) 
	{
		LedData exampleRequestFields = context;
		if (defaults != null) 
		{ 
			exampleRequestFields = exampleRequestFields.append(defaults);
		}
		
		LedData example = definition.getFirst("Example");
		example = buildExample(example, exampleRequestFields);
		List<LedData> keys = exampleRequestFields.getChildList(); 
		if(keys != null) example = example.select(keys); 
		return ProfileRegistry.getInstance().createFromNode(example, scope);
	}

}
