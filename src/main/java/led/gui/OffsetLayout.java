/*
 * Places child views in a FrameLayout at fixed offsets taken, by index, from the Position list.
 * That list is evaluated once and cached, and it serves findChild, getChildren and onAfterInit
 * alike.
 */
package led.gui;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.android.GuiGlobals;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.TypedList;
import app.event.IoUtils;
import app.event.Selection;
import app.event.SimpleSelection;

import java.util.ArrayList;
import java.util.List;

public class OffsetLayout extends BaseGUILayout2
{
	private TypedList<PositionProperties> offsets;

	public OffsetLayout(ProfileType type, LedData source, Scope parent)
	{
		super(type, source, parent);
	}

	@Override
	protected ViewGroup createView()
	{
		return new FrameLayout(GuiGlobals.getMainFrame().getContext());
	}

	@Override
	public Selection findChild(String name)
	{
		if ("Position".equals(name)) {
			ArrayList<Object> children = new ArrayList<Object>();
			for (PositionProperties item: getOffsets()) {
				children.add(item);
			}

			return new SimpleSelection(children, true);
		}

		return SimpleSelection.empty();
	}

	@Override
	public List<Object> getChildren()
	{
		ArrayList<Object> children = new ArrayList<Object>();
		for (PositionProperties item: getOffsets()) {
			children.add(item);
		}
		return children;
	}

	@Override
	protected void onAfterInit()
	{
		TypedList<PositionProperties> po = getOffsets();
		int i = 0;
		// The n-th child takes its own Size in dip and the n-th Position as its left and top
		// margins; a child beyond the Position list stays at the top-left.
		for (ScreenController node: getChildViews()) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				GuiGlobals.dipToPx(node.getWidthDp()), GuiGlobals.dipToPx(node.getHeightDp()));

			if (i < po.size()) {
				// Coordinates are truncated before conversion, e.g. X 5.9 becomes 5 dip.
				params.leftMargin = GuiGlobals.dipToPx((int) po.getItem(i).getX());
				params.topMargin = GuiGlobals.dipToPx((int) po.getItem(i).getY());
			}

			node.getView().setLayoutParams(params);
			i++;
		}
	}

	public TypedList<PositionProperties> getOffsets()
	{
		if (offsets == null) {
			// Evaluated once under the type name led.gui.ViewOffset and cached.
			List<?> list = IoUtils.cast(evalList("led.gui.ViewOffset", "Position"));
			offsets = new TypedList<PositionProperties>((ArrayList<PositionProperties>) list);
		}

		return offsets;
	}

}
