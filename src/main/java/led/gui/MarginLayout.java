/*
 * Lays out child views in a FrameLayout, giving each child, by its index, an optional size from
 * the ViewSize list and an optional position from the Position list. Both lists are evaluated once
 * and cached, and the same lists back findChild and getChildren. onAfterInit builds each child's
 * layout parameters from these lists, falls back to the child's own size when there is no ViewSize
 * entry, and finally adds the child's own margins. The margin properties follow the same
 * evaluate-once pattern and feed getMargins.
 */
package led.gui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.android.GuiGlobals;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.TypedList;
import app.core.ValueResolver;
import app.event.IoUtils;
import app.event.Selection;
import app.event.SimpleSelection;

import java.util.ArrayList;
import java.util.List;

public class MarginLayout extends BaseGUILayout2
{
	private Object marginTop;
	private Object marginBottom;
	private Object marginLeft;
	private Object marginRight;
	private Object margin;
	private TypedList<ViewSize3> sizes;
	private TypedList<PositionProperties> offsets;
	
	public MarginLayout(ProfileType type, LedData source, Scope parent)
	{
		super(type, source, parent);
	}
	
	public int getMarginLeft()
	{
		ValueResolver context = getContext2().getContext().getEnvironment();
		return getInteger(getMarginLeftProperty(context), context, "MarginLeft");
	}

	@Override
	public int[] getMargins()
	{
		int px = getMargin();
		
		// Indices 0 to 3 hold left, top, right and bottom in px. With Margin 8, every side becomes
		// dipToPx(8). With Margin 0, MarginLeft 4 and the rest 0, only index 0 becomes dipToPx(4).
		int[] sz = GuiGlobals.repeatToArray(GuiGlobals.dipToPx(px));
		
		// A zero common margin means the individual side margins are used
		if (px == 0) {
			sz[0] = GuiGlobals.dipToPx(getMarginLeft());
			sz[1] = GuiGlobals.dipToPx(getMarginTop());
			sz[2] = GuiGlobals.dipToPx(getMarginRight());
			sz[3] = GuiGlobals.dipToPx(getMarginBottom());
		}
		
		return sz;
	}
	
	@Override
	public Selection findChild(String name)
	{
		if ("ViewSize".equals(name)) {
			ArrayList<Object> children = new ArrayList<Object>();
			// The ViewSize list is built once by getSizes and cached.
			for (ViewSize3 item: getSizes()) {
				children.add(item);
			}
			
			return new SimpleSelection(children, true);
			
		} else if ("Position".equals(name)) {
			
			ArrayList<Object> children = new ArrayList<Object>();
			for (PositionProperties item: getOffsets()) {
				children.add(item);
			}
			
			return new SimpleSelection(children, true);
		}

		return SimpleSelection.empty();
	}
	
	public LedData getMarginProperty(ValueResolver ctx)
	{
		if (margin == null) {
			margin = evalField("Margin");
		}

		return toNode(margin, ctx);
	}

	public LedData getMarginTopProperty(ValueResolver ctx)
	{
		if (marginTop == null) {
			marginTop = evalField("MarginTop");
		}

		return toNode(marginTop, ctx);
	}

	public LedData getMarginBottomProperty(ValueResolver ctx)
	{
		if (marginBottom == null) {
			marginBottom = evalField("MarginBottom");
		}

		return toNode(marginBottom, ctx);
	}
	
	@Override
	protected ViewGroup createView()
	{
		FrameLayout ll = new FrameLayout(GuiGlobals.getMainFrame().getContext());
		// Clipping is off so that a child pushed outside the bounds by its offset still draws.
		ll.setClipChildren(false);
		return ll;
	}

	public LedData getMarginRightProperty(ValueResolver ctx)
	{
		if (marginRight == null) {
			marginRight = evalField("MarginRight");
		}

		return toNode(marginRight, ctx);
	}

	public LedData getMarginLeftProperty(ValueResolver ctx)
	{
		if (marginLeft == null) {
			marginLeft = evalField("MarginLeft");
		}

		return toNode(marginLeft, ctx);
	}
	
	@Override
	public List<Object> getChildren()
	{
		// ViewSize entries come first, then Position entries.
		ArrayList<Object> children = new ArrayList<Object>();
		for (ViewSize3 item: getSizes()) {
			children.add(item);
		}
		for (PositionProperties item: getOffsets()) {
			children.add(item);
		}
		return children;
	}

	@Override
	protected void onAfterInit()
	{
		TypedList<ViewSize3> sz = getSizes();
		TypedList<PositionProperties> po = getOffsets();
		int i = 0;
		for (ScreenController node: getChildViews()) {
			View view = node.getView();
			// MATCH_PARENT is the default, so a child with neither a ViewSize entry nor its own
			// size fills the layout.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			if (i < sz.size()) {
				ViewSize3 pf = sz.getItem(i);
				// Width and height are truncated to whole dip before conversion, e.g. 12.7 becomes
				// 12.
				int width = (int) pf.getWidth();
				int height = (int) pf.getHeight();
				params.width = GuiGlobals.dipToPx(width);
				params.height = GuiGlobals.dipToPx(height);
			} else {
				// A zero size from the child counts as unset and keeps MATCH_PARENT on that side.
				if (node.getHeightDp() != 0) {
					params.height = GuiGlobals.dipToPx(node.getHeightDp());
				}

				if (node.getWidthDp() != 0) {
					params.width = GuiGlobals.dipToPx(node.getWidthDp());
				}
			}

			if (i < po.size()) {
				PositionProperties pos = po.getItem(i);
				int x = (int) pos.getX();
				int y = (int) pos.getY();
				// Gravity starts empty and gains only the RIGHT, BOTTOM or CENTER bits named by
				// the alignment strings, which are matched ignoring case.
				params.gravity = Gravity.NO_GRAVITY;

				if (!pos.getXAlign().equalsIgnoreCase("")) {
					if (pos.getXAlign().equalsIgnoreCase("RIGHT")) {
						params.gravity |= Gravity.RIGHT;
					} else if (pos.getXAlign().equalsIgnoreCase("CENTER")) {
						params.gravity |= Gravity.CENTER_HORIZONTAL;
					}
				}

				if (!pos.getYAlign().equalsIgnoreCase("")) {
					if (pos.getYAlign().equalsIgnoreCase("BOTTOM")) {
						params.gravity |= Gravity.BOTTOM;
					} else if (pos.getYAlign().equalsIgnoreCase("CENTER")) {
						params.gravity |= Gravity.CENTER_VERTICAL;
					}
				}

				// A positive offset sets the near margin and any other value sets the far one. For
				// example, x = 10 gives leftMargin dipToPx(10), x = -10 gives rightMargin
				// dipToPx(10), and x = 0 sets rightMargin to dipToPx(0).
				if (x > 0) {
					params.leftMargin = GuiGlobals.dipToPx(x);
				} else {
					params.rightMargin = GuiGlobals.dipToPx(-x);
				}

				if (y > 0) {
					params.topMargin = GuiGlobals.dipToPx(y);
				} else {
					params.bottomMargin = GuiGlobals.dipToPx(-y);
				}
			}
			
			// The child's own margins are added on top of any offset margin rather than replacing
			// it.
			int[] margins = node.getMargins();
			
			params.leftMargin += margins[0];
			params.topMargin += margins[1]; 
			params.rightMargin += margins[2];
			params.bottomMargin += margins[3]; 
			
			view.setLayoutParams(params);
			i++;
		}
	}

	public TypedList<ViewSize3> getSizes()
	{
		if (sizes == null) {
			// Evaluated once under the type name led.gui.ViewSize and cached, so every later call,
			// from layout or from child lookup, sees the same list.
			List<?> list = IoUtils.cast(evalList("led.gui.ViewSize", "ViewSize"));
			sizes = new TypedList<ViewSize3>((ArrayList<ViewSize3>) list);
		}

		return sizes;
	}

	public TypedList<PositionProperties> getOffsets()
	{
		if (offsets == null) {
			List<?> list = IoUtils.cast(evalList("led.gui.ViewOffset", "Position"));
			offsets = new TypedList<PositionProperties>((ArrayList<PositionProperties>) list);
		}

		return offsets;
	}

	public int getMargin()
	{
		ValueResolver context = getContext2().getContext().getEnvironment();
		return getInteger(getMarginProperty(context), context, "Margin");
	}

	public int getMarginTop()
	{
		ValueResolver context = getContext2().getContext().getEnvironment();
		return getInteger(getMarginTopProperty(context), context, "MarginTop");
	}

	public int getMarginBottom()
	{
		ValueResolver context = getContext2().getContext().getEnvironment();
		return getInteger(getMarginBottomProperty(context), context, "MarginBottom");
	}

	public int getMarginRight()
	{
		ValueResolver context = getContext2().getContext().getEnvironment();
		return getInteger(getMarginRightProperty(context), context, "MarginRight");
	}

}
