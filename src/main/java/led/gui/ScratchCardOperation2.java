/*
 * Task that looks up a child named by the ScratchCardName property and calls reveal on it when the
 * Operation property is StartNew, in any letter case. Any other operation is reported as an error
 * through the context, and doAct returns LedData's null instance in both cases. Both properties
 * are evaluated once on first use and cached. They are resolved against the environment on every
 * read.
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

public class ScratchCardOperation2 extends ActScope implements Task {
	/**
	 * Raw results of evalField, filled on the first resolve call and reused after that.
	 */
	private Object scratchCardNameProperty;
	private Object operationProperty;


	public ScratchCardOperation2(ProfileType type, LedData source, Scope parent) {
		super(type, source, parent);
	}


	public String getScratchCardName() {
		return getString(resolveScratchCardName(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "ScratchCardName");
	}

	public LedData resolveScratchCardName(ValueResolver resolver) {
		if(scratchCardNameProperty == null) {
			scratchCardNameProperty = evalField("ScratchCardName");
		}

		return toNode(scratchCardNameProperty, resolver);
	}


	@Override
	public Selection findChild(String selector) {

		return SimpleSelection.empty();
	}


	public LedData resolveOperation(ValueResolver resolver) {
		if(operationProperty == null) {
			operationProperty = evalField("Operation");
		}

		return toNode(operationProperty, resolver);
	}

	public String getOperation() {
		return getString(resolveOperation(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Operation");
	}


	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object>();
	}

	@Override
	public LedData doAct() {

		String operation = getOperation();

		// The child is looked up and cast to ScratchCardGui before the operation is checked, so
		// this runs for unknown operations as well.
		ScratchCardGui scratchCardElement = (ScratchCardGui) getChild(getScratchCardName());

		if(operation.equalsIgnoreCase("StartNew")) {
			scratchCardElement.reveal();
		} else {
			getContext2().getContext().reportError(String.format("Unknown ScrollView operation: %s", operation));
		}

		return LedData.getNullInstance();
	}

}
