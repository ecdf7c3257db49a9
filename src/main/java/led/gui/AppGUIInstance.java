/*
 * Models the application root: the root controller, the lifecycle and push tasks, and a list of
 * profile files to load, each read lazily from the profile by name. findChild and getChildren
 * expose the same members through the cached getters. init loads every file listed in
 * PTBEsFromFile through the profile registry before the base init runs. A failure on one file is
 * reported and logged without stopping the others.
 */
package led.gui;

import app.core.BaseScope;
import app.core.Evaluable;
import app.core.LedData;
import app.core.ProfileRegistry;
import app.core.ProfileType;
import app.core.ResolvedList;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.core.DefaultLogSink;
import app.event.IoUtils;
import app.event.Selection;
import app.event.SimpleSelection;

import java.util.ArrayList;
import java.util.List;

public class AppGUIInstance extends BaseScope implements ActionHost{
	/**
	 * Evaluables whose string results name the profile files to load; built once by getPtbes and
	 * never cleared here.
	 */
	private ResolvedList<Evaluable> ptbes;
	private FragmentContainer controller;
	private Task onOpenUrl;
	private Task onLoad;
	private Task onRootControllerLoaded;
	private Task onWillResignActive;
	private Task onDidEnterBackground;
	private Task onWillEnterForeground;
	private Task onDidBecomeActive;
    private Object registerForPush;
    private Task onPushRegistered;
    private Task onPushReceived;
    private Task onMessage;

	public AppGUIInstance(ProfileType aDef, LedData anElem, Scope aParent) {
		super(aDef,anElem,aParent);
	}
	
	public ResolvedList<Evaluable> getPtbes() {
		if (ptbes == null) {
			ArrayList<Evaluable> lst = IoUtils.cast(this.resolveAll("PTBEsFromFile",true));
			ptbes = new ResolvedList<Evaluable>(lst);
		}
		return ptbes;
	}

    /**
     * Evaluated once and cached; isRegisterForPush turns it into a boolean against the current
     * environment on each call.
     */
    public LedData getRegisterForPush(ValueResolver aResolver) {
        if (registerForPush == null)
            registerForPush = evalField("RegisterForPush");
        return toNode(registerForPush,aResolver);
    }

	
	@Override
	public Selection findChild(String aName) {
		// This lookup builds its selection with true, while every single-task lookup below passes
		// false.
		if ("PTBEsFromFile".equals(aName)) {
			List<Object> list = new ArrayList<Object>();
			for (Evaluable p : this.getPtbes()) {
				list.add(p);
			}
			return new SimpleSelection(list,true);
		}
		// Each known name maps to its getter, which can return null when the profile defines no
		// such task; that null is wrapped as is. Any other name gives an empty selection.
		return "RootController".equals(aName) ? new SimpleSelection(getController(),false) :
			"OnOpenUrl".equals(aName) ? new SimpleSelection(getOnOpenUrl(),false) :
			"OnLoad".equals(aName) ? new SimpleSelection(getOnLoad(),false) : 
			"OnRootControllerLoaded".equals(aName) ? new SimpleSelection(getOnRootControllerLoaded(),false) : 
			"OnWillResignActive".equals(aName) ? new SimpleSelection(getOnWillResignActive(),false) : 
			"OnDidEnterBackground".equals(aName) ? new SimpleSelection(getOnDidEnterBackground(),false) : 
			"OnWillEnterForeground".equals(aName) ? new SimpleSelection(getOnWillEnterForeground(),false) : 
			"OnDidBecomeActive".equals(aName) ? new SimpleSelection(getOnDidBecomeActive(),false) : 
			"OnPushRegistered".equals(aName) ? new SimpleSelection(getOnPushRegistered(),false) : 
			"OnPushReceived".equals(aName) ? new SimpleSelection(getOnPushReceived(),false) : 
			"OnMessage".equals(aName) ? new SimpleSelection(getOnMessage(),false) : 
			
			SimpleSelection.empty();
	}

	@Override
	public FragmentContainer getController() {
		// Only a non-null result is cached, so when RootController is absent getScope runs again
		// on every access; every task getter below follows the same rule.
		if (controller == null)
			controller = (FragmentContainer) getScope("RootController");
		return controller;
	}

	public Task getOnOpenUrl() {
		if (onOpenUrl == null)
			onOpenUrl = (Task) getScope("OnOpenUrl");
		return onOpenUrl;
	}
	
	@Override
	public Task getOnLoad() {
		if (onLoad == null)
			onLoad = (Task) getScope("OnLoad");
		return onLoad;
	}
	
	@Override
	public Task getOnRootControllerLoaded() {
		if (onRootControllerLoaded == null)
			onRootControllerLoaded = (Task) getScope("OnRootControllerLoaded");
		return onRootControllerLoaded;
	}

	@Override
	public List<Object> getChildren() {
		// Children come in a fixed order: profile-file evaluables first, then the controller, then
		// the tasks. Absent members are skipped rather than added as null.
		List<Object> list = new ArrayList<Object>();
		for (Evaluable p : this.getPtbes()) {
			list.add(p);
		}
		if (getController() != null)
			list.add(getController());
		if (getOnOpenUrl() != null)
			list.add(getOnOpenUrl());
		if (getOnLoad() != null)
			list.add(getOnLoad());
		if (getOnRootControllerLoaded() != null)
			list.add(getOnRootControllerLoaded());
		if (getOnWillResignActive() != null)
			list.add(getOnWillResignActive());
		if (getOnDidEnterBackground() != null)
			list.add(getOnDidEnterBackground());
		if (getOnWillEnterForeground() != null)
			list.add(getOnWillEnterForeground());
		if (getOnDidBecomeActive() != null)
			list.add(getOnDidBecomeActive());
		if (getOnPushRegistered() != null)
			list.add(getOnPushRegistered());
		if (getOnPushReceived() != null)
			list.add(getOnPushReceived());
		if (getOnMessage() != null)
			list.add(getOnMessage());
		return list;
	}

	public Task getOnWillResignActive() {
		if (onWillResignActive == null)
			onWillResignActive = (Task) getScope("OnWillResignActive");
		return onWillResignActive;
	}
	
	@Override
	public Task getOnDidEnterBackground() {
		if (onDidEnterBackground == null)
			onDidEnterBackground = (Task) getScope("OnDidEnterBackground");
		return onDidEnterBackground;
	}
	
	@Override
	public Task getOnWillEnterForeground() {
		if (onWillEnterForeground == null)
			onWillEnterForeground = (Task) getScope("OnWillEnterForeground");
		return onWillEnterForeground;
	}
	
	@Override
	public void init() {
		// Each entry is handled on its own: an evaluation or load exception is reported through
		// the context and logged, then the loop moves on to the next file.
		for (Evaluable p : this.getPtbes()) {
			try {
				String f = p.evaluate().getString();
				ProfileRegistry.getInstance().loadProfileFile(f,true);
			} catch (Exception e) {
				this.getContext2().getContext().reportError("Failed loading PTBEs from " + p);
				DefaultLogSink.getInstance().logException(e);
			}
		}
		// Runs only after every listed file has been tried, so profiles from those files are
		// already loaded when the base init starts.
		super.init();
	}

	public Task getOnDidBecomeActive() {
		if (onDidBecomeActive == null)
				onDidBecomeActive = (Task) getScope("OnDidBecomeActive");
			return onDidBecomeActive;
	}

	@Override
	public boolean isRegisterForPush() {
		// The cached field is converted with getBoolean against the same environment that resolves
		// it.
		return getBoolean(getRegisterForPush(getContext2().getContext().getEnvironment()),getContext2().getContext().getEnvironment(),"RegisterForPush");
	}
	
	@Override
	public Task getOnPushRegistered() {
		if (onPushRegistered == null)
			onPushRegistered = (Task) getScope("OnPushRegistered");
		return onPushRegistered;
	}
	
	@Override
	public Task getOnPushReceived() {
		if (onPushReceived == null)
			onPushReceived = (Task) getScope("OnPushReceived");
		return onPushReceived;
	}
	
	@Override
	public Task getOnMessage() {
		if (onMessage == null)
			onMessage = (Task) getScope("OnMessage");
		return onMessage;
	}
	
	@Override
	public void refresh() {
		Task event = getUnusedEvent();
		if (event == null) {
		}
	}


	public Task getUnusedEvent() {
		return null;
	}



}
