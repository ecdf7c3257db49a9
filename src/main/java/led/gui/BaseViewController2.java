/*
 * Base controller that hosts content in a FrameLayout and runs an optional OnCreate task after
 * setup. attachChild enters this scope and calls initWithLayout, which records the parent
 * controller, checks the layout, runs the context-specific setup and then executes OnCreate. The
 * fragment, layout and setup hooks here only report errors, so a subclass supplies them. reset
 * re-runs onUpdate inside the same scope wrapping.
 */
package led.gui;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.event.IoUtils;
import app.event.Selection;
import app.event.SimpleSelection;

public class BaseViewController2 extends BaseScope implements FragmentContainer {
	public BaseViewController2(ProfileType nt, LedData n, Scope createdBy) {
		super(nt, n, createdBy);
	}


	/**
	 * Cached by getOnCreate. It stays null, and the lookup repeats, while no OnCreate scope
	 * exists.
	 */
	private Task onCreateHandler;


	//region children




	@Override
	public Selection findChild(String variable) {
		if("OnCreate".equals(variable)){
			return new SimpleSelection(getOnCreate(),false);
		}
		return SimpleSelection.empty();
	}

	@Override
	public List<Object> getChildren() {
		ArrayList<Object> objects = new ArrayList<>();
		if(getOnCreate()!=null){
			objects.add(getOnCreate());
		}
		return objects;
	}

	@Override
	public android.support.v4.app.FragmentTransaction getFragment() {
		return null;
	}

	@Override
	public void setFragment(android.support.v4.app.FragmentTransaction fragment) {
		getContext2().getContext().reportError("Subclass must implemented placeFragments");
	}

	@Override
	public void removeFragment(android.support.v4.app.FragmentTransaction fragment) {
		getContext2().getContext().reportError("Subclass must implemented removeFragments");
	}

	public ScreenController getContent() {
		return null;
	}

	protected void ensureLayoutRequirements(FrameLayout layout){
		getContext2().getContext().reportError("Subclass must implemented ensureLayoutRequirements");
	}

	protected void initSpecific(Context ctx){
		getContext2().getContext().reportError("Subclass must implemented specificInitialization");
	}

	//endregion

	//region layout
	protected FragmentContainer parentController;
	@Override
	public FragmentContainer getParentController() {
		return parentController;
	}

	@Override
	public void setParentController(FragmentContainer container) {
		this.parentController=container;
	}

	public void initWithLayout(FragmentContainer container, FrameLayout root){
		// The parent is set before the hooks run. OnCreate executes only after
		// ensureLayoutRequirements and initSpecific, which receives the root layout's Context.
		setParentController(container);
		ensureLayoutRequirements(root);
		initSpecific(root.getContext());
		Task task = getOnCreate();
		if(task!=null) {
			task.execute();
		}
	}



	@Override
	public void attachChild(FragmentContainer container, FrameLayout layout) {
		if(getContext2().getContext().hasErrorReport()){
			return;
		}
		boolean push=enterScope();
		declareStackVars(this.getSourceNode());
		try {
			initWithLayout(container, layout);
		}catch(Exception ex){
			getContext2().getContext().reportError("BaseViewController.init failed: "+ IoUtils.stackTraceToString(ex));
			DefaultLogSink.getInstance().logException(ex);
		}finally {
			if(getContext2().getContext().leaveScope() != this){
				getContext2().getContext().reportError("BaseViewController.init popped a different instance");
			}
			if(push){
				getContext2().getContext().popParam();
			}
		}
	}
	//endregion

	//region onCreate
	public Task getOnCreate() {
		if(onCreateHandler==null) {
			// The cast expects the OnCreate scope to be a Task. Reached through attachChild, a
			// ClassCastException is caught and reported to the context.
			onCreateHandler =(Task)getScope("OnCreate");
		}
		return onCreateHandler;
	}

	//endregion

	//region update
	@Override
	public void onAppear() {
	}

	@Override
	public void onDisappear() {
	}



	/**
	 * Empty hook; reset calls it inside this scope.
	 */
	public void onUpdate(){}

	@Override
	public void reset() {
		// Unlike the GUI classes, reset clears no state here. It runs onUpdate with this scope
		// entered and reports failures to the context.
		if(getContext2().getContext().hasErrorReport()){
			return;
		}
		boolean push=enterScope();
		declareStackVars(this.getSourceNode());
		try {
			onUpdate();
		}catch(Exception ex){
			getContext2().getContext().reportError("BaseViewController.updateViewController failed: "+ IoUtils.stackTraceToString(ex));
			DefaultLogSink.getInstance().logException(ex);
		}finally {
			if(getContext2().getContext().leaveScope() != this){
				getContext2().getContext().reportError("BaseViewController.updateViewController popped a different instance");
			}
			if(push){
				getContext2().getContext().popParam();
			}
		}
	}

	//endregion

}
