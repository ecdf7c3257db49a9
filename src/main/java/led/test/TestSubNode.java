/*
 * Extends the base "One,Two" text with the boolean Three attribute, giving, for example,
 * "A,2,true". Three is evaluated on first use and cached, like the base fields.
 */
package led.test;

import java.util.ArrayList;
import java.util.List;

import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

/**
 * Scope of InheritanceTestSub; appends Three to the base result.
 */
public class TestSubNode extends TestBaseNode {
	private Object three;  
	
	public TestSubNode(ProfileType type, LedData sourceNode,
			Scope parentNode) {
		super(type, sourceNode, parentNode);
	}
	
	public LedData getThree(ValueResolver cache) {
		if (three == null)
			three = evalField("Three"); 
		return toNode(three, cache);
	}
	
	public boolean isThree()
	{
		return getBoolean(getThree(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Three"); 
	}

	@Override
	public LedData produce() {
		// super.produce returns LedData, so the environment turns it back into a string, with ""
		// as the fallback, before ",true" or ",false" is appended.
		return LedData.wrap(getContext2().getContext().getEnvironment().getString(super.produce(),"") + "," + isThree());
	}

	@Override
	public Selection findChild(String label) {
		return SimpleSelection.empty();
	}

	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object>(); 
	}
}
