/*
 * Task with no children and no named properties, whose doAct does nothing and returns plain null.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;

import app.core.ActScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.event.Selection;
import app.event.SimpleSelection;

public class NoOpOperation extends ActScope implements Task {


    public NoOpOperation(ProfileType type, LedData source, Scope parent) {
        super(type, source, parent);
    }


    @Override
    public Selection findChild(String name) {
        return SimpleSelection.empty();
    }

    @Override
    public List<Object> getChildren() {
        return new ArrayList<Object>();
    }

    /**
     * Returns Java null, not LedData.getNullInstance() as the other tasks in this package do.
     */
    @Override
    public LedData doAct() {
        // noop
        return null;
    }
}
