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
 * A child's place in its layout: X and Y offsets in dp, XAlign (LEFT, RIGHT, CENTER or "") and
 * YAlign (TOP, BOTTOM, CENTER or ""), each evaluated once and cached, then read against the
 * current environment.
 */
public class PositionProperties extends BaseScope {
    /**
     * Each field stays null until its own getter first runs, and the four are evaluated
     * independently.
     */
    private Object x;
    private Object y;
    private Object xAlign;
    private Object yAlign;

    public PositionProperties(ProfileType header, LedData source, Scope parent) {
        super(header, source, parent);
    }

    @Override
    public List<Object> getChildren() {
        return new ArrayList<>();
    }

    @Override
    public Selection findChild(String name) {
        return SimpleSelection.empty();
    }

    /**
     * OffsetLayout truncates this value to an int before converting dp to pixels.
     */
    public double getX() {
        if (x == null) x = evalField("X");
        ValueResolver env = getContext2().getContext().getEnvironment();
        return getDouble(toNode(x, env), env, "X");
    }

    public double getY() {
        if (y == null) y = evalField("Y");
        ValueResolver env = getContext2().getContext().getEnvironment();
        return getDouble(toNode(y, env), env, "Y");
    }

    /**
     * The evaluated string is returned as is; values outside the listed ones are not checked here.
     */
    public String getXAlign() {
        if (xAlign == null) xAlign = evalField("XAlign");
        ValueResolver env = getContext2().getContext().getEnvironment();
        return getString(toNode(xAlign, env), env, "XAlign");
    }

    public String getYAlign() {
        if (yAlign == null) yAlign = evalField("YAlign");
        ValueResolver env = getContext2().getContext().getEnvironment();
        return getString(toNode(yAlign, env), env, "YAlign");
    }
}
