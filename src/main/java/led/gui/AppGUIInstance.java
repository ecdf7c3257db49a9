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
	private ResolvedList<Evaluable> ptbes;
	private FragmentContainer controller;
	private Task onOpenUrl;
	private Task myEvent1;
	private Task myEvent2;
	private Task myEvent3;
	private Task myEvent4;
	private Task myEvent5;
	private Task myEvent6;
    private Object registerForPush;
    private Task myEvent7;
    private Task onPushReceived;
    private Task onMessage;

	public AppGUIInstance(ProfileType aDef, LedData anElem, Scope aParent) {
		super(aDef,anElem,aParent);
	}
	
	public ResolvedList<Evaluable> getPtbes() {
		if (ptbes == null) {
			ArrayList<Evaluable> lst = (ArrayList<Evaluable>) IoUtils.cast(this.resolveAll("PTBEsFromFile",true));
			ptbes = new ResolvedList<Evaluable>(lst);
		}
		return ptbes;
	}

    public LedData getRegisterForPush(ValueResolver aResolver) {
        if (registerForPush == null)
            registerForPush = evalField("RegisterForPush");
        return toNode(registerForPush,aResolver);
    }

	
	@Override
	public Selection findChild(String aName) {
		if ("PTBEsFromFile".equals(aName)) {
			List<Object> list = new ArrayList<Object>();
			for (Evaluable p : this.getPtbes()) {
				list.add(p);
			}
			return new SimpleSelection(list,true);
		}
		return "RootController".equals(aName) ? new SimpleSelection(getController(),false) :
			"OnOpenUrl".equals(aName) ? new SimpleSelection(getOnOpenUrl(),false) :
			"OnLoad".equals(aName) ? new SimpleSelection(getFirstAction(),false) : 
			"OnRootControllerLoaded".equals(aName) ? new SimpleSelection(getSecondAction(),false) : 
			"OnWillResignActive".equals(aName) ? new SimpleSelection(getOnWillResignActive(),false) : 
			"OnDidEnterBackground".equals(aName) ? new SimpleSelection(getThirdAction(),false) : 
			"OnWillEnterForeground".equals(aName) ? new SimpleSelection(getFourthAction(),false) : 
			"OnDidBecomeActive".equals(aName) ? new SimpleSelection(getOnDidBecomeActive(),false) : 
			"OnPushRegistered".equals(aName) ? new SimpleSelection(getFifthAction(),false) : 
			"OnPushReceived".equals(aName) ? new SimpleSelection(getSixthAction(),false) : 
			"OnMessage".equals(aName) ? new SimpleSelection(getSeventhAction(),false) : 
			
			SimpleSelection.empty();
	}

	@Override
	public FragmentContainer getController() {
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
	public Task getFirstAction() {
		if (myEvent1 == null)
			myEvent1 = (Task) getScope("OnLoad");
		return myEvent1;
	}
	
	@Override
	public Task getSecondAction() {
		if (myEvent2 == null)
			myEvent2 = (Task) getScope("OnRootControllerLoaded");
		return myEvent2;
	}

	@Override
	public List<Object> getChildren() {
		List<Object> list = new ArrayList<Object>();
		for (Evaluable p : this.getPtbes()) {
			list.add(p);
		}
		if (getController() != null)
			list.add(getController());
		if (getOnOpenUrl() != null)
			list.add(getOnOpenUrl());
		if (getFirstAction() != null)
			list.add(getFirstAction());
		if (getSecondAction() != null)
			list.add(getSecondAction());
		if (getOnWillResignActive() != null)
			list.add(getOnWillResignActive());
		if (getThirdAction() != null)
			list.add(getThirdAction());
		if (getFourthAction() != null)
			list.add(getFourthAction());
		if (getOnDidBecomeActive() != null)
			list.add(getOnDidBecomeActive());
		if (getFifthAction() != null)
			list.add(getFifthAction());
		if (getSixthAction() != null)
			list.add(getSixthAction());
		if (getSeventhAction() != null)
			list.add(getSeventhAction());
		return list;
	}

	public Task getOnWillResignActive() {
		if (myEvent3 == null)
			myEvent3 = (Task) getScope("OnWillResignActive");
		return myEvent3;
	}
	
	@Override
	public Task getThirdAction() {
		if (myEvent4 == null)
			myEvent4 = (Task) getScope("OnDidEnterBackground");
		return myEvent4;
	}
	
	@Override
	public Task getFourthAction() {
		if (myEvent5 == null)
			myEvent5 = (Task) getScope("OnWillEnterForeground");
		return myEvent5;
	}
	
	@Override
	public void init() {
		for (Evaluable p : this.getPtbes()) {
			try {
				String f = p.evaluate().getString();
				ProfileRegistry.getInstance().loadProfileFile(f,true);
			} catch (Exception e) {
				this.getContext2().getContext().reportError("Failed loading PTBEs from " + p);
				DefaultLogSink.getInstance().logException(e);
			}
		}
		super.init();
	}

	public Task getOnDidBecomeActive() {
		if (myEvent6 == null)
				myEvent6 = (Task) getScope("OnDidBecomeActive");
			return myEvent6;
	}

	@Override
	public boolean isEnabled() {
		return getBoolean(getRegisterForPush(getContext2().getContext().getEnvironment()),getContext2().getContext().getEnvironment(),"RegisterForPush");
	}
	
	@Override
	public Task getFifthAction() {
		if (myEvent7 == null)
			myEvent7 = (Task) getScope("OnPushRegistered");
		return myEvent7;
	}
	
	@Override
	public Task getSixthAction() {
		if (onPushReceived == null)
			onPushReceived = (Task) getScope("OnPushReceived");
		return onPushReceived;
	}
	
	@Override
	public Task getSeventhAction() {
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
