package led.gui;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

/**
 * A child's size in a linear layout, kept as text: "none", a dp number, "Nw" (a weight) or "Npr"
 * (a percentage of the screen). Each value is evaluated once and cached, then read against the
 * current environment.
 */
public class WidthHeightProperties extends BaseScope {
    /**
     * Null means the field has not been evaluated yet; the first call to getWidth fills it.
     */
    private Object width;
    private Object height;

    public WidthHeightProperties(ProfileType header, LedData source, Scope parent) {
        super(header, source, parent);
    }

    /**
     * This scope has no children, so a lookup by name always comes back empty.
     */
    @Override
    public List<Object> getChildren() {
        return new ArrayList<>();
    }

    @Override
    public Selection findChild(String name) {
        return SimpleSelection.empty();
    }

    public String getWidth() {
        if (width == null) width = evalField("Width");
        ValueResolver env = getContext2().getContext().getEnvironment();
        return getString(toNode(width, env), env, "Width");
    }

    /**
     * The same caching rule as getWidth applies, for the Height field.
     */
    public String getHeight() {
        if (height == null) height = evalField("Height");
        ValueResolver env = getContext2().getContext().getEnvironment();
        return getString(toNode(height, env), env, "Height");
    }
}
