/*
 * Describes a font read from the script fields Name, Size and Color, and turns it into Android
 * values. Each field is evaluated once, cached, and resolved against the current environment when
 * read. getTypeface loads the named face through the main frame's context, and getColorInt parses
 * the color string.
 */
package led.gui;

import android.graphics.Color;
import android.graphics.Typeface;

import app.android.GuiGlobals;
import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

import java.util.ArrayList;
import java.util.List;

public class Font2 extends BaseScope
{
	private Object nameProperty;
	private Object sizeProperty;
	private Object colorProperty;

	public Font2(ProfileType type, LedData source, Scope parent)
	{
		super(type, source, parent);
	}

	public String getFontName()
	{
		ValueResolver context = getContext2().getContext().getEnvironment();
		return getString(getNameProperty(context), context, "Name");
	}
	
	public LedData getNameProperty(ValueResolver ctx)
	{
		if (nameProperty == null) {
			// The same lazy pattern as the other properties applies: evaluate once, then resolve
			// the cached value with the given ctx.
			nameProperty = evalField("Name");
		}

		return toNode(nameProperty, ctx);
	}
	
	@Override
	public Selection findChild(String name)
	{
		return SimpleSelection.empty();
	}

	public LedData getSizeProperty(ValueResolver ctx)
	{
		if (sizeProperty == null) {
			sizeProperty = evalField("Size");
		}

		return toNode(sizeProperty, ctx);
	}

	public LedData getColorProperty(ValueResolver ctx)
	{
		if (colorProperty == null) {
			colorProperty = evalField("Color");
		}

		return toNode(colorProperty, ctx);
	}

	public double getSize()
	{
		ValueResolver context = getContext2().getContext().getEnvironment();
		return getDouble(getSizeProperty(context), context, "Size");
	}
	
	public String getColor()
	{
		ValueResolver context = getContext2().getContext().getEnvironment();
		return getString(getColorProperty(context), context, "Color");
	}
	
	public Typeface getTypeface()
	{
		return GuiGlobals.loadTypeface(GuiGlobals.getMainFrame().getContext(), getFontName());
	}
	
	public int getColorInt()
	{
		String color = getColor();
		int c  = Color.BLACK;
		try {
			// Replacing "0x" with "#" lets a value such as "0x00FF00" parse as "#00FF00".
			c = Color.parseColor(color.replace("0x", "#"));
		} catch (Exception ex) {}
		return c;
	}
	
	@Override
	public List<Object> getChildren()
	{
		return new ArrayList<Object>();
	}
	
}
