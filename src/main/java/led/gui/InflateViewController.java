/*
 * Wraps a fragment container that is built on demand from the evaluated "Profile" value and
 * forwards the container calls to it. getProfile resolves the profile against the current
 * environment, getDelegate turns that node into the delegate scope once and caches it, and
 * clearDelegate drops the cache so the next call rebuilds it. attachChild and reset run their
 * delegate work inside a pushed scope with stack variables declared. They report and log any
 * exception, and on the way out they check that the popped scope is this instance.
 */
package led.gui;

import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.IoUtils;
import app.event.Selection;
import app.event.SimpleSelection;

public class InflateViewController extends BaseScope implements FragmentContainer {


	public InflateViewController(ProfileType profile, LedData data, Scope context) {
		super(profile, data, context);
	}

	@Override
	public Scope resolve(String property, boolean last) { 
		Scope iv = super.resolve(property, last);
		if (iv != null) return iv;
		return getDelegate().resolve(property, true);
	}
	
	public LedData getProfile() {
		// Resolved on every call against the current environment, so only the raw profile
		// expression is cached, not the resulting node.
		LedData node = resolveProfile(getContext2().getContext().getEnvironment());
		return node;
	}

	FragmentContainer delegate;
	public LedData resolveProfile(ValueResolver co) {
		if (profile == null) profile = evalField("Profile");
		return toNode(profile, co);
	}
	private Object profile;

	@Override
	public FragmentContainer getParentController() {
		return getDelegate().getParentController();
	}

	@Override
	public void setFragment(android.support.v4.app.FragmentTransaction fragment) {
		getDelegate().setFragment(fragment);
	}

	@Override
	public void setParentController(FragmentContainer child) {
		getDelegate().setParentController(child);
	}

	@Override
	public void attachChild(FragmentContainer child, FrameLayout frameLayout) {
		// An existing error report makes this a no-op, so no scope is entered and nothing needs
		// popping.
		if (getContext2().getContext().hasErrorReport()) return;
		boolean enter = enterScope();
		declareStackVars(getSourceNode());
		try {
			// Goes through inflateInto, which attaches the child to the delegate; building the
			// delegate on first use happens inside this try, so a failure there is reported the
			// same way.
			inflateInto(child, frameLayout);
		} catch (final Exception e) {
			getContext2().getContext().reportError("InflateIViewController.init failed: "+IoUtils.stackTraceToString(e));
			DefaultLogSink.getInstance().logException(e);
		} finally {
			// Pops the frame and logs an error if it is not this instance; the param pop below still
			// runs whenever enterScope returned true.
			if (getContext2().getContext().leaveScope() != this) {
				getContext2().getContext().reportError("InflateIViewController.init popped a different instance");
			}
			if (enter) {
				getContext2().getContext().popParam();
			}
		}		
	}

	@Override
	public Selection findChild(String name) {
		return SimpleSelection.empty();
	}

	@Override
	public void removeFragment(android.support.v4.app.FragmentTransaction fragment) {
		getDelegate().removeFragment(fragment);
	}

	public void inflateInto(FragmentContainer container, FrameLayout frameLayout) {
		getDelegate().attachChild(container, frameLayout);
	}

	@Override
	public void reset() {
		// Same guard and scope bracketing as attachChild, here around refresh, which resets the
		// delegate.
		if (getContext2().getContext().hasErrorReport()) return;
		boolean enter = enterScope();
		declareStackVars(getSourceNode());
		try {
			refresh();
		} catch (final Exception e) {
			getContext2().getContext().reportError("InflateIViewController.updateViewController failed: "+IoUtils.stackTraceToString(e));
			DefaultLogSink.getInstance().logException(e);
		} finally {
			if (getContext2().getContext().leaveScope() != this) {
				getContext2().getContext().reportError("InflateIViewController.updateViewController popped a different instance");
			}
			if (enter) {
				getContext2().getContext().popParam();
			}
		}
	}


	@Override
	public android.support.v4.app.FragmentTransaction getFragment() {
		return getDelegate().getFragment();
	}
	
	/**
	 * The delegate is created lazily from the profile on first use and kept until clearDelegate clears
	 * it.
	 */
	FragmentContainer getDelegate() {
		if (delegate == null) delegate = (FragmentContainer) toScope(getProfile());
		return delegate;
	}

	@Override
	public List<Object> getChildren() {
		return new ArrayList<>();
	}
	
	public void clearDelegate() {
		// The cached profile expression is kept and only the built delegate is dropped, so the
		// next getDelegate call resolves the profile again and builds a fresh container.
		delegate = null;
	}

	@Override
	public void onAppear() {
		getDelegate().onAppear();
	}

	@Override
	public void onDisappear() {
		getDelegate().onDisappear();
	}

	public void refresh() {
		getDelegate().reset();
	}
}
