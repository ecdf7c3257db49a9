/*
 * Linear layout controller: the view is a LinearLayout whose direction comes from Orientation on
 * attach, and after init each child gets layout params built from its own size, DefaultSize for
 * wrapped sides, and its margins.
 */
package led.gui;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import app.android.GuiGlobals;
import app.core.LedData;
import app.core.ProfileRegistry;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

/**
 * Lists its child views one after another along Orientation (Vertical, or else horizontal). A
 * child that leaves a side of its Size to wrap (-2) gets that side from DefaultSize.
 */
public class ListLayout extends BaseGUILayout2 {
	/**
	 * Raw Orientation result, evaluated on first attach and kept; it is re-read against the
	 * current environment each time.
	 */
	private Object orientation;
	private ViewSize3 defaultSize;

	public ListLayout(ProfileType profile, LedData data, Scope context) {
		super(profile, data, context);
	}

	@Override
	protected ViewGroup createView() {
		return new LinearLayout(GuiGlobals.getMainFrame().getContext());
	}

	@Override
	protected void onViewAttached() {
		// Any text other than "Vertical" (case-insensitive) gives a horizontal layout.
		if (orientation == null) orientation = evalField("Orientation");
		ValueResolver env = getContext2().getContext().getEnvironment();
		boolean vertical = getString(toNode(orientation, env), env, "Orientation").equalsIgnoreCase("Vertical");
		((LinearLayout) view).setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
	}

	@Override
	protected void onAfterInit() {
		for (ScreenController child : getChildViews()) {
			// A side of -2 takes the DefaultSize value truncated to int; e.g. width -2 with
			// DefaultSize width 120.5 gives 120, while a width of 80 stays 80.
			int width = child.getWidthDp() == -2 ? (int) getDefaultSize().getWidth() : child.getWidthDp();
			int height = child.getHeightDp() == -2 ? (int) getDefaultSize().getHeight() : child.getHeightDp();
			// Sizes are in dp and are converted to pixels here; the margins below are passed as
			// they come.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(GuiGlobals.dipToPx(width), GuiGlobals.dipToPx(height));
			int[] margins = child.getMargins();
			params.setMargins(margins[0], margins[1], margins[2], margins[3]);
			child.getView().setLayoutParams(params);
		}
	}

	public ViewSize3 getDefaultSize() {
		if (defaultSize == null) {
			LedData size = getSourceNode().getFirst("DefaultSize");
			String type = size.getStringValue("t");
			// Built once from the DefaultSize node: with no "t" attribute it uses
			// led.gui.ViewSize, else "led." is prefixed, so t="gui.ViewSize3" yields
			// led.gui.ViewSize3; the result must be a ViewSize3.
			defaultSize = (ViewSize3) ProfileRegistry.getInstance().instantiateType(type == null ? "led.gui.ViewSize" : "led." + type, size, this);
		}
		return defaultSize;
	}

	@Override
	public Selection findChild(String name) {
		if ("DefaultSize".equals(name)) {
			return new SimpleSelection(getDefaultSize(), false);
		}
		return super.findChild(name);
	}

	@Override
	public List<Object> getChildren() {
		List<Object> children = super.getChildren();
		// DefaultSize is appended after the children the base class lists.
		children.add(getDefaultSize());
		return children;
	}
}
