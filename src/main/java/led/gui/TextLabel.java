/*
 * Shows a text string in an Android TextView configured from the source's font, line limit,
 * alignment, shadow and margin fields. applyBackgroundColor applies font, line limit, gravity and
 * shadow after the base class's own work, and applyHidden sets the text after its base work. Font
 * and ShadowOffset are nested nodes instantiated once through the profile registry and also
 * exposed as children.
 */
package led.gui;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.android.GuiGlobals;
import app.core.LedData;
import app.core.ProfileRegistry;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;
import app.event.TextUtils2;

public class TextLabel extends BaseGUI2 {

	public TextLabel(ProfileType profile, LedData data, Scope context) {
		super(profile, data, context);
	}

	private Object margin;
	private Object shadowColor;
	private PointGui shadowOffset;
	private Object vAlign;
	private Object hAlign;
	private Font2 font;
	private Object numberOfLines;
	private Object text;

	
	public String getVAlign() {
		return getString(resolveVAlign(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "VAlign");
	}
	
	public String getHAlign() {
		return getString(resolveHAlign(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "HAlign");
	}
	
	public int getMargin() {
		return getInteger(resolveMargin(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Margin");
	}

	@Override
	protected View createView() {
		return new TextView(GuiGlobals.getMainFrame().getContext());
	}
	
	@Override
	public List<Object> getChildren() {
		ArrayList<Object> nodes = new ArrayList<>();
		if (getFont() != null) nodes.add(getFont());
		if (getShadowOffset() != null) nodes.add(getShadowOffset());
		return nodes;
	}

	public LedData resolveMargin(ValueResolver co) {
		if (margin == null) margin = evalField("Margin");
		return toNode(margin, co);
	}

	public LedData resolveShadowColor(ValueResolver co) {
		if (shadowColor == null) shadowColor = evalField("ShadowColor");
		return toNode(shadowColor, co);
	}
	public LedData resolveVAlign(ValueResolver co) {
		if (vAlign == null) vAlign = evalField("VAlign");
		return toNode(vAlign, co);
	}
	public LedData resolveHAlign(ValueResolver co) {
		if (hAlign == null) hAlign = evalField("HAlign");
		return toNode(hAlign, co);
	}

	@Override
	public void applyBackgroundColor() {
		super.applyBackgroundColor();
		TextView widget = (TextView) view;
		Font2 font2 = getFont();
		widget.setTypeface(font2.getTypeface());
		// The font size is in scaled pixels, so it follows the user's text-size setting.
		widget.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) font2.getSize());
		widget.setTextColor(font2.getColorInt());
			
		int n = getNumberOfLines();
		// A positive count caps the lines and ends overflowing text with an ellipsis; zero or less
		// leaves the view's line settings as they were.
		if (n > 0) {
			widget.setMaxLines(n);
			widget.setEllipsize(TextUtils.TruncateAt.END);
		}
		
		// Horizontal and vertical flags are OR-ed together, so HAlign "center" with VAlign "top"
		// gives CENTER_HORIZONTAL | TOP. Unrecognized or empty values add nothing, and both empty
		// leave gravity 0.
		int gravity = 0;
		String hAlign = getHAlign();
		if (!hAlign.isEmpty()) {
			if (hAlign.equalsIgnoreCase("left")){
				gravity |= Gravity.LEFT;
			} else if (hAlign.equalsIgnoreCase("right")) {
				gravity |= Gravity.RIGHT;
			} else if (hAlign.equalsIgnoreCase("center")) {
				gravity |= Gravity.CENTER_HORIZONTAL;
			}
		}
		String vAlign = getVAlign();
		if (!vAlign.isEmpty()) {
			if (vAlign.equalsIgnoreCase("top")) {
				gravity |= Gravity.TOP;
			} else if (vAlign.equalsIgnoreCase("bottom")) {
				gravity |= Gravity.BOTTOM;
			} else if (vAlign.equalsIgnoreCase("center")) {
				gravity |= Gravity.CENTER_VERTICAL;
			}
		}
		widget.setGravity(gravity);

		String shadowColor = getShadowColor();
		if (!shadowColor.isEmpty()) {
			 int color = GuiGlobals.parseColor(shadowColor);
			 // A parsed colour of 0 adds no shadow. The shadow always has radius 0, and without a
			 // ShadowOffset node it sits at offset 0, 0.
			 if (color != 0) {
				 PointGui offs = getShadowOffset();
				 if (offs == null) {
					 widget.setShadowLayer(0, 0, 0, color);
				 } else {
					 widget.setShadowLayer(0, (float) offs.getX(), (float) offs.getY(), color);
				 }
			 }
		}
	}

	@Override
	public Selection findChild(String name) {
		if ("Font".equals(name)) return new SimpleSelection(getFont(), false);
		else if ("ShadowOffset".equals(name)) return new SimpleSelection(getShadowOffset(), false);
		return SimpleSelection.empty();
	}

	public LedData resolveNumberOfLines(ValueResolver co) {
		if (numberOfLines == null) numberOfLines = evalField("NumberOfLines");
		return toNode(numberOfLines, co);
	}

	public int getNumberOfLines() {
		return getInteger(resolveNumberOfLines(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "NumberOfLines");
	}
	
	
	public LedData resolveText(ValueResolver co) {
		if (text == null) text = evalField("Text");
		return toNode(text, co);
	}

	public String getText() {
		return getString(resolveText(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Text");
	}

	public Font2 getFont() {
		if (font == null)  {
			LedData data = getSourceNode().getFirst("Font");
			// With no Font node, null is returned and nothing is cached, so each call looks again.
			if (data.isEmpty()) return null;
			String t = data.getStringValue("t");
			// Without a "t" attribute the default font type is used; otherwise the type name is
			// "led." followed by the attribute, so "x.Y" gives "led.x.Y".
			String signature = t == null ? "led.gui.Font" : "led."+t;
			font = (Font2) ProfileRegistry.getInstance().instantiateType(signature, data, this);
		}
		return font;
	}

	public String getShadowColor() {
		return getString(resolveShadowColor(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "ShadowColor");
	}
	
	public PointGui getShadowOffset() {
		if (shadowOffset == null)  {
			LedData data = getSourceNode().getFirst("ShadowOffset");
			// Same lookup and caching as getFont, defaulting to led.gui.Point2D.
			if (data.isEmpty()) return null;
			String t = data.getStringValue("t");
			String signature = t == null ? "led.gui.Point2D" : "led."+t;
			shadowOffset = (PointGui) ProfileRegistry.getInstance().instantiateType(signature, data, this);
		}
		return shadowOffset;
	}

	@Override
	public int[] getMargins() {
		// The margin is applied only left and right: Margin 8 gives {px, 0, px, 0}, where px is
		// the pixel value of 8 dp.
		int pixels = GuiGlobals.dipToPx(getMargin());
		return new int[] {pixels,0,pixels,0}; 
	}

	@Override
	public void applyHidden() {
		super.applyHidden();
		((TextView)view).setText(TextUtils2.unescapeXml(getText()));
	}



}
