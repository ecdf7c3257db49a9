/*
 * Runs a named operation on an InflateViewController found by the "InflateName" field. The only
 * operation handled is "Refresh", matched case-insensitively, which clears that controller's
 * delegate so it is rebuilt from its profile on next use; any other value is reported as an error.
 * Both fields are evaluated once and then resolved against the current environment on each read.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;

import app.core.ActScope;
import app.core.LedData;
import app.core.NullData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

public class InflateViewControllerOperation extends ActScope implements Task {

	public InflateViewControllerOperation(ProfileType profile, LedData data, Scope context) {
		super(profile, data, context);
	}

	public String getOperation() {
		return getString(resolveOperation(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Operation");
	}

	public LedData resolveOperation(ValueResolver co) {
		if (operation == null) operation = evalField("Operation");
		return toNode(operation, co);
	}
	private Object operation;
	private Object inflateName;

	@Override
	public Selection findChild(String name) {
		return SimpleSelection.empty();
	}

	public LedData resolveInflateName(ValueResolver co) {
		if (inflateName == null) inflateName = evalField("InflateName");
		return toNode(inflateName, co);
	}

	public String getInflateName() {
		return getString(resolveInflateName(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "InflateName");
	}

	@Override
	public List<Object> getChildren() {
		return new ArrayList<>();
	}
	
	@Override
	public LedData doAct() {
		String inflateName= getInflateName();
		String operation = getOperation();
		InflateViewController inflate = (InflateViewController) getChild(inflateName);
		// For example "refresh" and "REFRESH" both match, while a value such as "Reload" falls to
		// the error branch and the method still returns the null instance.
		if (operation.equalsIgnoreCase("Refresh")) {
			inflate.clearDelegate();
		} else {
			getContext2().getContext().reportError(String.format("Unknown InflateIViewControlelr operation: %s", operation));
		}
		return NullData.getNullInstance();
	}

}
