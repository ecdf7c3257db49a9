/*
 * A task that finds a TileView2 child by TileViewName and applies Operation to it. SetPressed
 * passes Pressed to setPressHeld, SetContentIndex passes ContentIndex and TransitionStyle to
 * showPageWithStyle, and any other name reports an error. Each property field is evaluated once
 * and cached, and is resolved against the current environment on each call. doAct returns the null
 * instance whatever the operation.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;

import app.core.ActScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

public class TileViewAction extends ActScope implements Task {
	/**
	 * Each cache is null until its field is first evaluated.
	 */
	private Object operationCache;
	private Object tileViewNameCache;
	private Object pressedCache;
	private Object contentIndexCache;
	private Object transitionStyleCache;

	public TileViewAction(ProfileType type, LedData led, Scope parent) {
		super(type, led, parent);
	}

	public String getOperation() {
		return getString(operationProperty(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Operation");
	}

	public LedData operationProperty(ValueResolver context) {
		if (operationCache == null)
			operationCache = evalField("Operation");
		return toNode(operationCache, context);
	}

	@Override
	public Selection findChild(String name) {
		return SimpleSelection.empty();
	}

	public LedData tileViewNameProperty(ValueResolver context) {
		if (tileViewNameCache == null)
			tileViewNameCache = evalField("TileViewName");
		return toNode(tileViewNameCache, context);
	}

	public LedData pressedProperty(ValueResolver context) {
		if (pressedCache == null)
			pressedCache = evalField("Pressed");
		return toNode(pressedCache, context);
	}

	public String getTileViewName() {
		return getString(tileViewNameProperty(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "TileViewName");
	}

	public LedData contentIndexProperty(ValueResolver context) {
		if (contentIndexCache == null)
			contentIndexCache = evalField("ContentIndex");
		return toNode(contentIndexCache, context);
	}

	public LedData transitionStyleProperty(ValueResolver context) {
		if (transitionStyleCache == null)
			transitionStyleCache = evalField("TransitionStyle");
		return toNode(transitionStyleCache, context);
	}

	public boolean isPressed() {
		return getBoolean(pressedProperty(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Pressed");
	}

	public int getContentIndex() {
		return getInteger(contentIndexProperty(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "ContentIndex");
	}

	public String getTransitionStyle() {
		return getString(transitionStyleProperty(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "TransitionStyle");
	}

	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object>();
	}

	@Override
	public LedData doAct() {
		// The child is looked up before the operation is checked, and the cast requires it to be a
		// TileView2.
		TileView2 tv = (TileView2) getChild(getTileViewName());

		String op = getOperation();
		// The match ignores case, so "setpressed" also works.
		if (op.equalsIgnoreCase("SetPressed"))
			tv.setPressHeld(isPressed());
		else if (op.equalsIgnoreCase("SetContentIndex"))
			tv.showPageWithStyle(getContentIndex(), getTransitionStyle());
		else
			getContext2().getContext().reportError(String.format("Unknown TileView operation: %s", op));

		return LedData.getNullInstance();
	}
}
