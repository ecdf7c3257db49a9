package led.gui;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import java.util.List;

import app.android.GuiGlobals;
import app.android.ViewFragment;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

/**
 * Screen controller showing one View: the view is built into a frame of its own, and that frame is
 * placed as a ViewFragment into the layout the controller was attached to.
 */
public class ViewController2 extends BaseViewController2 {
	public ViewController2(ProfileType nt, LedData n, Scope createdBy) {
		super(nt, n, createdBy);
	}

	private ScreenController content;
	private Object autoUpdateView;
	private FrameLayout frame;
	/**
	 * Id of the layout passed to ensureLayoutRequirements; setFragment replaces that layout's
	 * content with the fragment.
	 */
	private int containerId;
	private ViewFragment fragment;

	@Override
	public ScreenController getContent() {
		if (content == null)
			content = (ScreenController) getScope("View");
		return content;
	}

	public LedData getAutoUpdateViewRule(ValueResolver valueResolver) {
		if (autoUpdateView == null)
			autoUpdateView = evalField("AutoUpdateView");
		return toNode(autoUpdateView, valueResolver);
	}

	@Override
	public Selection findChild(String variable) {
		if ("View".equals(variable))
			return new SimpleSelection(getContent(), false);
		return super.findChild(variable);
	}

	@Override
	public List<Object> getChildren() {
		List<Object> objects = super.getChildren();
		if (getContent() != null)
			objects.add(getContent());
		return objects;
	}

	/**
	 * The fragment goes into the given layout; the view gets a frame of its own.
	 */
	@Override
	protected void ensureLayoutRequirements(FrameLayout layout) {
		containerId = layout.getId();
		// Attached again while its view is still built: the view stays in its frame.
		if (frame != null && getContent() != null && getContent().isShowing())
			return;
		// Every new frame gets a fresh id from GuiGlobals.nextId.
		frame = new FrameLayout(layout.getContext());
		frame.setId(GuiGlobals.nextId());
	}

	@Override
	protected void initSpecific(Context ctx) {
		// The content is built into the frame created by ensureLayoutRequirements, with no holder,
		// so that frame must exist before this runs.
		if (getContent() != null)
			getContent().attachTo(null, frame);
	}

	@Override
	public FragmentTransaction getFragment() {
		// Each call begins a new transaction on the support fragment manager.
		return GuiGlobals.getPushListener().getSupportFragmentManager().beginTransaction();
	}

	@Override
	public void setFragment(FragmentTransaction transaction) {
		// A new fragment on every call, wrapping the current content and frame; removeFragment
		// later removes this one.
		fragment = new ViewFragment(getContent(), frame);
		transaction.replace(containerId, fragment);
	}

	@Override
	public void removeFragment(FragmentTransaction transaction) {
		if (fragment != null)
			transaction.remove(fragment);
		// Cleared even when it was already null, so a second removal adds nothing to the
		// transaction.
		fragment = null;
	}

	@Override
	public void onAppear() {
		// WILL_SHOW and DID_SHOW are sent back to back, with this controller as the object.
		if (getContent() != null) {
			getContent().notifyEvent(VisibilityEvent.WILL_SHOW, this);
			getContent().notifyEvent(VisibilityEvent.DID_SHOW, this);
		}
	}

	@Override
	public void onDisappear() {
		if (getContent() != null) {
			getContent().notifyEvent(VisibilityEvent.WILL_DISAPPEAR, this);
			getContent().notifyEvent(VisibilityEvent.DID_DISAPPEAR, this);
		}
	}

	@Override
	public void onUpdate() {
		ValueResolver env = getContext2().getContext().getEnvironment();
		// The content is re-prepared only when AutoUpdateView is true; ViewController defaults it
		// to Yes.
		if (getContent() != null && getBoolean(getAutoUpdateViewRule(env), env, "AutoUpdateView"))
			getContent().prepare();
	}
}
