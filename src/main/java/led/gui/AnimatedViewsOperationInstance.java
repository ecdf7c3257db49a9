/*
 * Runs one action against a slideshow view that it looks up by name among this task's children.
 * doAct resolves the view name, the operation name and a page-names string from profile fields. It
 * then either hands the names to the view or reports an unknown operation. Each field is evaluated
 * once on first use and cached, but it is converted to a string against the current environment on
 * every read.
 */
package led.gui;

import app.core.ActScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

import java.util.ArrayList;
import java.util.List;

public class AnimatedViewsOperationInstance extends ActScope implements Task {
	private Object viewsName;
	private Object operation;
	private Object viewNames;

	
	public AnimatedViewsOperationInstance(ProfileType aDef, LedData anElem, Scope aParent) {
		super(aDef,anElem,aParent);
	}
	
	public String getViewsName() {
		return getString(resolveViewsName(getContext2().getContext().getEnvironment()),getContext2().getContext().getEnvironment(),"AnimatedViewsName");
	}	

	/**
	 * Evaluates the field only while the cache is null, so later calls reuse the first evaluation;
	 * toNode still resolves it through the given resolver on each call.
	 */
	public LedData resolveViewsName(ValueResolver aResolver) {
		if (viewsName == null)
			viewsName = evalField("AnimatedViewsName");
		return toNode(viewsName,aResolver);
	}

	@Override
	public Selection findChild(String aName) {
		return SimpleSelection.empty();
	}

	public LedData resolveOperation(ValueResolver aResolver) {
		if (operation == null)
			operation = evalField("Operation");
		return toNode(operation,aResolver);
	}	
	
	public LedData resolveViewNames(ValueResolver aResolver) {
		if (viewNames == null)
			viewNames = evalField("ViewNames");
		return toNode(viewNames,aResolver);
	}	

	public String getOperation() {
		return getString(resolveOperation(getContext2().getContext().getEnvironment()),getContext2().getContext().getEnvironment(),"Operation");
	}

	public String getViewNames() {
		return getString(resolveViewNames(getContext2().getContext().getEnvironment()),getContext2().getContext().getEnvironment(),"ViewNames");
	}		
	
	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object>();
	}
	
	@Override
	public LedData doAct() {
		// The cast assumes the named child is a SlideshowView; any other type throws
		// ClassCastException before the operation is even read.
		SlideshowView lv = (SlideshowView) this.getChild(this.getViewsName());
		String operation = getOperation();
		
		// Uses endsWith, not equals, so any operation ending in "SetViewNames" takes this branch,
		// and the match is case-sensitive, unlike the other operation classes here.
		if (operation.endsWith("SetViewNames")) {
			lv.setPageNames(getViewNames());
		} else { 
			getContext2().getContext().reportError(String.format("Unknown string operation: %s", operation));
		}
		return LedData.getNullInstance();
	}

}
