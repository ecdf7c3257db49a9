/*
 * Holds a point whose X and Y are source expressions. Each is evaluated lazily once through
 * evalField, cached, and read as a double against the current environment.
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

public class PointGui extends BaseScope {
    /**
     * These fields are private and set only when null, so each coordinate expression is evaluated
     * once per instance.
     */
    private Object x;
    private Object y;

    public PointGui(ProfileType header, LedData source, Scope parent) {
        super(header, source, parent);
    }

    @Override
    public List<Object> getChildren() {

        return new ArrayList<>();
    }

    public double getX() {
        return getDouble(getXHandle(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "X");
    }

    public LedData getXHandle(ValueResolver handle) {
        if (x == null) {
            x = evalField("X");
        }
        return toNode(x, handle);
    }

    @Override
    public Selection findChild(String name) {

        return SimpleSelection.empty();
    }

    public LedData getYHandle(ValueResolver handle) {
        if (y == null) {
            y = evalField("Y");
        }
        return toNode(y, handle);
    }

    public double getY() {
        return getDouble(getYHandle(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Y");
    }
}
