/*
 * Lays out child views in an Android LinearLayout whose orientation comes from the "Orientation"
 * field. The "LayoutSize" and "Position" lists are evaluated once and matched to children by
 * index: the i-th entry gives the i-th child's width and height (a weight such as "2w", a screen
 * percentage such as "50pr", a dp number, or "none") and its alignment and offset. onViewAttached
 * sets the orientation, then onAfterInit builds each child's LayoutParams from these entries, the
 * child's own dp size and margins, and the shared inner margin. getMargins supplies this group's
 * own outer margins.
 */
package led.gui;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import java.util.ArrayList;
import java.util.List;

import app.android.GuiGlobals;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.TypedList;
import app.core.ValueResolver;
import app.event.IoUtils;
import app.event.Selection;
import app.event.SimpleSelection;

public class LinearGroup extends BaseGUILayout2 {

	public LinearGroup(ProfileType profile, LedData data, Scope context) { 
		super(profile, data, context);
	}

	private Object orientation;
	private TypedList<WidthHeightProperties> sizes;
	private TypedList<PositionProperties> offsets;
	private Object innerMargin;
	private Object outerMargin;
	private Object outerMarginTop;
	private Object outerMarginBottom;
	private Object outerMarginLeft;
	private Object outerMarginRight;
	
	private boolean isVertical() {
		// Reads the orientation off the view, so the answer reflects what onViewAttached has set.
		return ((LinearLayout)view).getOrientation() == LinearLayout.VERTICAL;
	}

	/**
	 * Adds the numbers before "w" on the axis that matches the orientation; entries without "w"
	 * add nothing. For example vertical heights "1w", "2W" and "40" give 3.
	 */
	@SuppressLint("DefaultLocale") private float sumWeights(TypedList<WidthHeightProperties> list, boolean isVertical) {
		float total = 0;
		for (int i=0;i<list.size();i++) {
			WidthHeightProperties x = list.getItem(i);
			if (isVertical) {
				String s = x.getHeight().toLowerCase();
				if (s.contains("w")) total += Float.parseFloat(s.split("w")[0]);
			} else {
				String s = x.getWidth().toLowerCase();
				if (s.contains("w")) total += Float.parseFloat(s.split("w")[0]);
			}
		}
		return total;
	}    


	@Override
	protected ViewGroup createView() {
		ViewGroup viewGroup = new LinearLayout(GuiGlobals.getMainFrame().getContext());
		// Lets children draw outside the group's bounds instead of being clipped to them.
		viewGroup.setClipChildren(false);
		return viewGroup;
	}

	@Override
	protected void onViewAttached() {
		LinearLayout widget = (LinearLayout) view;
		String orientation = getOrientation();
		// Any value other than "vertical", in any case, including an empty string, gives a
		// horizontal layout.
		if (orientation.equalsIgnoreCase("vertical")) {
			widget.setOrientation(LinearLayout.VERTICAL);
		} else {
			widget.setOrientation(LinearLayout.HORIZONTAL);
		}
	}

	@Override
	public List<Object> getChildren() {
		ArrayList<Object> nodes = new ArrayList<>();
		for (WidthHeightProperties node : getSizes()) nodes.add(node);
		for (PositionProperties node : getOffsets()) nodes.add(node);
		return nodes;
	}

	@Override
	protected void onAfterInit() {
		LinearLayout widget = (LinearLayout) view;
		
		TypedList<WidthHeightProperties> sizes = getSizes();
		TypedList<PositionProperties> offsets = getOffsets();

		sumWeights(sizes, isVertical());

		int i = 0;
		for (ScreenController child : getChildViews()) {
			View childWidget =  child.getView();
			// Both sides start as MATCH_PARENT; a dimension left untouched below keeps that value
			// and can trigger the default weight of 1.
			LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			if (i<sizes.size()) {
				WidthHeightProperties size = sizes.getItem(i);
				// The width entry is read first; "px" is stripped, so "100px" is treated as 100
				// dp.
				String weight = size.getWidth().toLowerCase();
				if (!weight.equalsIgnoreCase("none")) {
					weight = weight.replace("px", "");
					// A weight only counts along the layout axis: in a horizontal group "2w" sets
					// weight 2 with width 0, so the weight alone sizes it. In a vertical group the
					// same text falls through to the number parse, which fails and is ignored.
					if (weight.toLowerCase().contains("w") && !isVertical()) {
						params.weight =  Float.parseFloat(weight.split("w")[0]);
						params.width = 0;
					}				
					else if( weight.toLowerCase().contains("pr")) {
						// A percentage of the screen, not of the parent: "50pr" on a
						// 1080-pixel-wide screen gives 50*1080/100 = 540 pixels.
						int screenWidth = view.getResources().getDisplayMetrics().widthPixels;                
						params.width =  Integer.parseInt(weight.split("pr")[0])*screenWidth/100;                
					} else {
						try {
							params.width = GuiGlobals.dipToPx(Integer.parseInt(weight));
						} catch(NumberFormatException e) {};
						// A positive getWidthDp overrides any width parsed from a plain number, and
						// text that fails to parse is ignored.
						if (child.getWidthDp() > 0) {
							params.width = GuiGlobals.dipToPx(child.getWidthDp());
						}
					}
				} else {
					// "none" takes the child's own width in dp, converted to pixels.
					params.width = GuiGlobals.dipToPx(child.getWidthDp());
				}
				// The height entry mirrors the width handling, with weights used only in vertical
				// groups.
				weight = size.getHeight().toLowerCase();
				if (!weight.equalsIgnoreCase("none")) {
					weight = weight.replace("px", "");
					if (weight.toLowerCase().contains("w") && isVertical()) {
						params.weight = Float.parseFloat(weight.split("w")[0]);
						params.height = 0;
					} 
					else if( weight.toLowerCase().contains("pr")) {
						int screenHeight = view.getResources().getDisplayMetrics().heightPixels;                
						params.height =  Integer.parseInt(weight.split("pr")[0])*screenHeight/100;                
					}
					else {
						try {
							params.height = GuiGlobals.dipToPx(Integer.parseInt(weight));
						} catch(NumberFormatException e) {};
						if (child.getHeightDp() > 0) {
							params.height = GuiGlobals.dipToPx(child.getHeightDp());
						}
					}
				} else {
					params.height = GuiGlobals.dipToPx(child.getHeightDp());
				}
			} else {
				// Children past the end of the LayoutSize list take their own dp size for both
				// dimensions.
				params.height = GuiGlobals.dipToPx(child.getHeightDp());
				params.width = GuiGlobals.dipToPx(child.getWidthDp());
			}
			// A child that still fills the parent along the layout axis and has no weight gets
			// weight 1, so it shares leftover space with the other weighted children.
			boolean hExpand =  widget.getOrientation() == LinearLayout.HORIZONTAL &&  params.width == LayoutParams.MATCH_PARENT;
			boolean vExpand = widget.getOrientation() == LinearLayout.VERTICAL &&  params.height == LayoutParams.MATCH_PARENT;
			if ((hExpand || vExpand) && params.weight == 0) {
				params.weight = 1;
			}
			
			// Children past the end of the Position list keep default gravity and no offset
			// margins.
			if (i < offsets.size()) {
				PositionProperties offset = offsets.getItem(i);
				int gravity = Gravity.NO_GRAVITY;
				if (!offset.getXAlign().equalsIgnoreCase("")) {
					if (offset.getXAlign().equalsIgnoreCase("RIGHT")) {
						gravity |= Gravity.RIGHT;
					} else if (offset.getXAlign().equalsIgnoreCase("LEFT")) {
						gravity |= Gravity.LEFT;
					} else if (offset.getXAlign().equalsIgnoreCase("CENTER")) {
						gravity |= Gravity.CENTER_HORIZONTAL;
					}
				}
				if (!offset.getYAlign().equalsIgnoreCase("")) {
					if (offset.getYAlign().equalsIgnoreCase("BOTTOM")) {
						gravity |= Gravity.BOTTOM;
					} else if (offset.getYAlign().equalsIgnoreCase("TOP")) {
						gravity |= Gravity.TOP;
					} else if (offset.getYAlign().equalsIgnoreCase("CENTER")) {
						gravity |= Gravity.CENTER_VERTICAL;
					}
				}
				// When neither alignment is recognized, including both empty, the child is centred
				// on both axes.
				if (gravity == Gravity.NO_GRAVITY) gravity = Gravity.CENTER;
				params.gravity = gravity;
				// offset
				int x = (int) offset.getX();
				if (x > 0) params.leftMargin = GuiGlobals.dipToPx(x); else params.rightMargin = GuiGlobals.dipToPx(-x); 
				x = (int) offset.getY();
				if (x > 0) params.topMargin = GuiGlobals.dipToPx(x); else params.bottomMargin = GuiGlobals.dipToPx(-x); 
			}
			// The array is {left, top, right, bottom}, added to the Position offsets. Half of the inner
			// margin goes on each side facing a neighbour, so two adjacent children are separated by
			// the full gap.
			int[] sizing = child.getMargins();
			int innerMarginPx = GuiGlobals.dipToPx(getInnerMargin());
			// With an inner margin of 20 px and three horizontal children, the first gets 10 on
			// the right, the middle one 10 on each side and the last 10 on the left, giving 20 px
			// between neighbours. A single child gets nothing, and an odd value loses one pixel to
			// the integer halving.
			if (i == 0 && innerMarginPx > 0) {
				if (getChildViews().size() > 1) {
					if (widget.getOrientation() == LinearLayout.HORIZONTAL) {
						sizing[2] += innerMarginPx/2;
					} else {
						sizing[3] += innerMarginPx/2;
					}
				}
			} else if (i < getChildViews().size()-1 && innerMarginPx > 0) {
				if (widget.getOrientation() == LinearLayout.HORIZONTAL) {
					sizing[2] += innerMarginPx/2;
					sizing[0] += innerMarginPx/2;
				} else {
					sizing[1] += innerMarginPx/2;
					sizing[3] += innerMarginPx/2;
				}
			} else if (innerMarginPx > 0) {
				if (widget.getOrientation() == LinearLayout.HORIZONTAL) {
					sizing[0] += innerMarginPx/2;
				} else {
					sizing[1] += innerMarginPx/2;
				}
			}
			
			// Per side, the offset margins set above are added to the child's own margins plus its
			// inner-margin share, in left, top, right, bottom order.
			params.setMargins(params.leftMargin + sizing[0], params.topMargin + sizing[1], params.rightMargin + sizing[2], params.bottomMargin + sizing[3]);
			childWidget.setLayoutParams(params);
			i++;
		}
	}

	@Override 
	public Selection findChild(String name) {
		// Exposes the cached size or position lists under their source names; any other name
		// yields an empty selection.
		if ("LayoutSize".equals(name)) {
			ArrayList<Object> list = new ArrayList<>();
			for (Object o : getSizes()) list.add(o);
			return new SimpleSelection(list, true);
		}
		else if ("Position".equals(name)) {
			ArrayList<Object> list = new ArrayList<>();
			for (Object o : getOffsets()) list.add(o);
			return new SimpleSelection(list, true);
		}
		return SimpleSelection.empty();
	}

	public LedData resolveOuterMarginTop(ValueResolver co) {
		if (outerMarginTop == null) outerMarginTop = evalField("OuterMarginTop");
		return toNode(outerMarginTop, co);
	}
	public int getOuterMarginTop() {
		return getInteger(resolveOuterMarginTop(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "OuterMarginTop");
	}
	
	public LedData resolveOuterMarginBottom(ValueResolver co) {
		if (outerMarginBottom == null) outerMarginBottom = evalField("OuterMarginBottom");
		return toNode(outerMarginBottom, co);
	}
	public int getOuterMarginBottom() {
		return getInteger(resolveOuterMarginBottom(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "OuterMarginBottom");
	}
	public LedData resolveOuterMarginLeft(ValueResolver co) {
		if (outerMarginLeft == null) outerMarginLeft = evalField("OuterMarginLeft");
		return toNode(outerMarginLeft, co);
	}
	public int getOuterMarginLeft() {
		return getInteger(resolveOuterMarginLeft(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "OuterMarginLeft");
	}
	public LedData resolveOuterMarginRight(ValueResolver co) {
		if (outerMarginRight == null) outerMarginRight = evalField("OuterMarginRight");
		return toNode(outerMarginRight, co);
	}
	public int getOuterMarginRight() {
		return getInteger(resolveOuterMarginRight(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "OuterMarginRight");
	}

	
	public TypedList<WidthHeightProperties> getSizes() {
		// Built once from the "LayoutSize" entries and then reused by onAfterInit, getChildren and
		// findChild.
		if (sizes == null) {
			@SuppressWarnings({"unchecked", "rawtypes"})
			ArrayList list = IoUtils.cast(
					evalList("led.gui.ViewLayoutSize", "LayoutSize")
				);
			sizes = new TypedList<>(list);
		}
		return sizes;
	}

	public TypedList<PositionProperties> getOffsets() {
		if (offsets == null) {
			@SuppressWarnings({"unchecked", "rawtypes"})
			ArrayList list = IoUtils.cast(
					evalList("led.gui.ViewOffset", "Position")
				);
			offsets = new TypedList<>(list);
		}
		return offsets;
	}

	public LedData resolveInnerMargin(ValueResolver co) {
		if (innerMargin == null) innerMargin = evalField("InnerMargin");
		return toNode(innerMargin, co);
	}
	public int getInnerMargin() {
		return getInteger(resolveInnerMargin(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "InnerMargin");
	}
	public LedData resolveOuterMargin(ValueResolver co) {
		if (outerMargin == null) outerMargin = evalField("OuterMargin");
		return toNode(outerMargin, co);
	}

	public int getOuterMargin() {
		return getInteger(resolveOuterMargin(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "OuterMargin");
	}
	
	public LedData resolveOrientation(ValueResolver co) {
		if (orientation == null) orientation = evalField("Orientation");
		return toNode(orientation, co);
	}

	public String getOrientation() {
		return getString(resolveOrientation(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Orientation");
	}
	
	@Override
	public int[] getMargins() {
		// A non-zero OuterMargin is applied to all sides; only zero falls back to the four
		// per-side fields, so OuterMargin 0 with OuterMarginLeft 4 puts dipToPx(4) on the left.
		int i = getOuterMargin();
		int[] margins = GuiGlobals.repeatToArray(GuiGlobals.dipToPx(i));
		if (i == 0) {
			// no uniform margin: use the per-side margins
			margins[0] = GuiGlobals.dipToPx(getOuterMarginLeft()); 
			margins[1] = GuiGlobals.dipToPx(getOuterMarginTop()); 
			margins[2] = GuiGlobals.dipToPx(getOuterMarginRight()); 
			margins[3] = GuiGlobals.dipToPx(getOuterMarginBottom()); 
		}
		return margins;
	}
}
