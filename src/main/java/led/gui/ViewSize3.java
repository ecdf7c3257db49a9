/*
 * Size scope: each of Width and Height is evaluated on first use, kept, and resolved against the
 * environment on every read, so the numbers follow environment changes.
 */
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
 * Holds Width and Height expressions in dp (-1 = match parent, -2 = wrap content), each evaluated
 * once and cached, then read against the current environment.
 */
public class ViewSize3 extends BaseScope {
    /**
     * Raw Width result from evalField, null until first requested.
     */
    private Object width;
    private Object height;

    public ViewSize3(ProfileType header, LedData source, Scope parent) {
        super(header, source, parent);
    }

    /**
     * Has no children, so tree walks stop here.
     */
    @Override
    public List<Object> getChildren() {
        return new ArrayList<>();
    }

    @Override
    public Selection findChild(String name) {
        return SimpleSelection.empty();
    }

    /**
     * Caching happens only on the first call; each call still runs toNode against the given
     * resolver.
     */
    public LedData getWidthHandle(ValueResolver handle) {
        if (width == null) {
            width = evalField("Width");
        }
        return toNode(width, handle);
    }

    public double getWidth() {
        // Uses the context's current environment both to resolve the handle and to read it as a
        // double.
        return getDouble(getWidthHandle(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Width");
    }

    public LedData getHeightHandle(ValueResolver handle) {
        if (height == null) {
            height = evalField("Height");
        }
        return toNode(height, handle);
    }

    public double getHeight() {
        // Same path as getWidth, e.g. a Height of -2 comes back as -2.0.
        return getDouble(getHeightHandle(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Height");
    }
}
