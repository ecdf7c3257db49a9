/*
 * Runs as a task that does no work, always yields the null data instance, and reports no children
 * to lookups or tree walks.
 */
package led.actions;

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
 * Does nothing and returns the null value.
 */
public class NOPTask extends ActScope implements Task {

    public NOPTask(ProfileType type, LedData source, Scope parent) {
        super(type, source, parent);
    }

    @Override
    protected LedData doAct() {
        // Gives the shared null value rather than Java null, so callers can read the result
        // without a null check.
        return LedData.getNullInstance();
    }

    @Override
    public Selection findChild(String name) {
        return SimpleSelection.empty();
    }

    @Override
    public List<Object> getChildren() {
        // A fresh empty list on each call, so a caller may add to it without touching this task.
        return new ArrayList<>();
    }
}
