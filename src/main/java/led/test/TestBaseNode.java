/*
 * Produces the text "One,Two" from its One string attribute and its Two integer attribute, each
 * evaluated by its getter on first use and cached. With One "Houston" and Two "2" the result is
 * "Houston,2". The node has no children and finds none by label.
 */
package led.test;

import java.util.ArrayList;
import java.util.List;

import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

/**
 * Scope of InheritanceTestBase; produces "One,Two".
 */
public class TestBaseNode extends GenerateScope implements Evaluable {
	private Object one; 
	private Object two; 
	
	public TestBaseNode(ProfileType type, LedData sourceNode,
			Scope parentNode) {
		super(type, sourceNode, parentNode);
	}

	public LedData getOne(ValueResolver cache) {
		if (one == null)
			one = evalField("One"); 
		return toNode(one, cache);
	}

	public String oneName()
	{
		return getString(getOne(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "One"); 
	}

	@Override
	public LedData produce() {
		// TestSubNode calls this through super.produce and extends the text, so changing this
		// format changes its output too.
		return LedData.wrap(oneName() + "," + twoValue());
	}

	@Override
	public Selection findChild(String label) {
		return SimpleSelection.empty();
	}

	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object>(); 
	}

	public LedData getTwo(ValueResolver cache) {
		if (two == null)
			two = evalField("Two"); 
		return toNode(two, cache);
	}

	public int twoValue()
	{
		return getInteger(getTwo(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Two"); 
	}


}
