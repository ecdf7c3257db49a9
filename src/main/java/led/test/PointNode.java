/*
 * Holds an integer point read from the X and Y attributes. Each attribute is evaluated by its
 * getter on first use and cached. xValue and yValue turn it into an int through getInteger, using
 * the current environment. The point has no children.
 */
package led.test;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

/**
 * Scope of the Point profile type, holding X and Y.
 */
public class PointNode extends BaseScope
{	
	/**
	 * Cached evaluated X and Y values; a null result is evaluated again on the next call.
	 */
	private Object xAttr; 
	private Object yAttr; 
	
	public PointNode(ProfileType type, LedData sourceNode, Scope parentNode) {
		super(type, sourceNode, parentNode);
	}

	public int xValue() {
		return getInteger(getX(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "X"); 
	}

	public LedData getX(ValueResolver cache) {
		if (xAttr == null)
			xAttr = evalField("X"); 
		return toNode(xAttr, cache);
	}

	@Override
	public Selection findChild(String label)
	{
		return SimpleSelection.empty();
	}

	public LedData getY(ValueResolver cache) {
		if (yAttr == null)
			yAttr = evalField("Y"); 
		return toNode(yAttr, cache);
	}

	public int yValue() {
		return getInteger(getY(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Y"); 
	}

	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object> (); 
	}


}
