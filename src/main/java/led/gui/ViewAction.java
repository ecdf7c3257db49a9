/*
 * Runs one named operation on a ScreenController or a FragmentContainer held as the child scopes
 * View and Controller. Both are looked up once through getScope and cached, and findChild and
 * getChildren expose them. doAct picks the call from the Operation string, compared ignoring case,
 * and every branch returns the null instance.
 */
package led.gui;

import app.android.GuiGlobals;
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

public class ViewAction extends ActScope implements Task
{
	private Object operation;
	private ScreenController view;
	private FragmentContainer controller;

	public ViewAction(ProfileType type, LedData source, Scope parent)
	{
		super(type, source, parent);
	}

	public String getOperation()
	{
		ValueResolver context = getContext2().getContext().getEnvironment();
		return getString(getOperationProperty(context), context, "Operation");
	}

	public LedData getOperationProperty(ValueResolver ctx)
	{
		if (operation == null) {
			operation = evalField("Operation");
		}

		return toNode(operation, ctx);
	}

	@Override
	public Selection findChild(String name)
	{
		if ("View".equals(name)) {
			return new SimpleSelection(getView(), false);
		} else if ("Controller".equals(name)) {
			return new SimpleSelection(getController(), false);
		}

		return SimpleSelection.empty();
	}

	public ScreenController getView()
	{
		if (view == null) {
			// Cast on first use; a missing scope leaves the field null, so it is looked up again
			// on the next call.
			view = (ScreenController) getScope("View");
		}

		return view;
	}

	public FragmentContainer getController()
	{
		if (controller == null) {
			controller = (FragmentContainer) getScope("Controller");
		}

		return controller;
	}

	@Override
	public List<Object> getChildren()
	{
		ArrayList<Object> children = new ArrayList<Object>();
		if (getView() != null) {
			children.add(getView());
		}
		if (getController() != null) {
			children.add(getController());
		}
		return children;
	}

	@Override
	public LedData doAct()
	{
		String op = getOperation();
		LedData result;

		if (op.equalsIgnoreCase("RefreshViewContent")) {
			// Each view branch calls one method on the cached view: RefreshViewContent calls
			// onDetach, SetViewStyle calls onShown and UpdateViewContent calls prepare.
			getView().onDetach();
			result = LedData.getNullInstance();
		} else if (op.equalsIgnoreCase("SetViewStyle")) {
			getView().onShown();
			result = LedData.getNullInstance();
		} else if (op.equalsIgnoreCase("UpdateViewContent")) {
			getView().prepare();
			result = LedData.getNullInstance();
		} else if (op.equalsIgnoreCase("InitializeController")) {
			// InitializeController attaches a null child with the main frame, and
			// UpdateControllerContent resets the controller.
			getController().attachChild(null, GuiGlobals.getMainFrame());
			result = LedData.getNullInstance();
		} else if (op.equalsIgnoreCase("UpdateControllerContent")) {
			getController().reset();
			result = LedData.getNullInstance();
		} else {
			// An unknown operation is ignored with no error, unlike EditBoxAction, which reports
			// one.
			result = LedData.getNullInstance();
		} 

		return result;
	}
}
