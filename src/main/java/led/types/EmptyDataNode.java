/*
 * A scope whose evaluation always yields the shared null LedData and which has no children.
 */
package led.types;

import java.util.ArrayList;
import java.util.List;

import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.event.Selection;
import app.event.SimpleSelection;

/**
 * Produces the empty (null) value.
 */
public class EmptyDataNode extends GenerateScope implements Evaluable {

    public EmptyDataNode(ProfileType type, LedData source, Scope parent) {
        super(type, source, parent);
    }

    @Override
    protected LedData produce() {
        // Returns the shared null instance rather than a new value.
        return LedData.getNullInstance();
    }

    @Override
    public Selection findChild(String name) {
        return SimpleSelection.empty();
    }

    /**
     * No child scopes, so this is a new empty list.
     */
    @Override
    public List<Object> getChildren() {
        return new ArrayList<>();
    }
}
