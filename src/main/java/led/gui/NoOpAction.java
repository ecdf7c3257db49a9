/*
 * A task that does nothing: doAct performs no work and returns null, and the task reports no
 * children and finds none by name.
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

/**
 * A Task with no operations.
 */
public class NoOpAction extends ActScope implements Task {

    public NoOpAction(ProfileType header, LedData source, Scope parent) {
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

    @Override
    public LedData doAct() {

        // Java null is returned here, not LedData.getNullInstance().
        return null;
    }

}
