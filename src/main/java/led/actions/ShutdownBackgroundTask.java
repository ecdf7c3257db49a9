/*
 * Action that stops a background queue: it finds the queue named by ManagerName and calls shutdown
 * on it. That interrupts the pool threads and stops any further dispatching. ManagerName is
 * evaluated once, cached and resolved on every read.
 */
package led.actions;

import java.util.ArrayList;
import java.util.List;

import app.core.ActScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

public class ShutdownBackgroundTask extends ActScope implements Task {
    private Object managerName;

    public ShutdownBackgroundTask(ProfileType type, LedData source, Scope parent) {
        super(type, source, parent);
    }

    @Override
    protected LedData doAct() {
        // The cast throws ClassCastException unless the name resolves to a BackgroundQueue.
        BackgroundQueue queue = (BackgroundQueue) getChild(getManagerName());
        // Before the queue's first enqueue there is no pool, and shutdown does nothing.
        queue.shutdown();
        return LedData.wrap(null);
    }

    public String getManagerName() {
        return getString(getManagerNameHandle(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "ManagerName");
    }

    public LedData getManagerNameHandle(ValueResolver r) {
        if (managerName == null) {
            managerName = evalField("ManagerName");
        }
        return toNode(managerName, r);
    }

    /**
     * This action exposes no children to name lookups.
     */
    @Override
    public Selection findChild(String name) {
        return SimpleSelection.empty();
    }

    @Override
    public List<Object> getChildren() {
        return new ArrayList<>();
    }
}
