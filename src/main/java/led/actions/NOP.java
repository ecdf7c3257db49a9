package led.actions;

import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

/**
 * Profile type for an action that does nothing; the default of optional actions.
 */
public class NOP extends ProfileType {

    @Override
    public Scope instantiate(LedData source, Scope parent) {
        // Each call builds and initialises a new task, so no instance is shared.
        NOPTask task = new NOPTask(this, source, parent);
        task.init();
        return task;
    }
}
