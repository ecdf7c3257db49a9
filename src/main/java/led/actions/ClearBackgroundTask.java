/*
 * Action that cancels waiting background entries. It finds the queue named by ManagerName and
 * removes from the list at Priority every entry whose category matches Category, ignoring case.
 * Entries that are already running continue. Each field is evaluated once, cached and resolved on
 * every read.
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

public class ClearBackgroundTask extends ActScope implements Task {
    private Object managerName;
    private Object category;
    private Object priority;

    public ClearBackgroundTask(ProfileType type, LedData source, Scope parent) {
        super(type, source, parent);
    }

    @Override
    protected LedData doAct() {
        // The cast throws unless the name resolves to a BackgroundQueue. Each run clears only one
        // list, so with the default Priority 0, matching entries at other priorities remain
        // queued.
        BackgroundQueue queue = (BackgroundQueue) getChild(getManagerName());
        // Before the queue's first enqueue nothing is pending, so nothing is removed.
        queue.removePending(getPriority(), getCategory());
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
     * Must be below the queue's list count; otherwise removePending logs the error and removes
     * nothing.
     */
    public int getPriority() {
        return getInteger(getPriorityHandle(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Priority");
    }

    public LedData getPriorityHandle(ValueResolver r) {
        if (priority == null) {
            priority = evalField("Priority");
        }
        return toNode(priority, r);
    }

    public String getCategory() {
        return getString(getCategoryHandle(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Category");
    }

    public LedData getCategoryHandle(ValueResolver r) {
        if (category == null) {
            category = evalField("Category");
        }
        return toNode(category, r);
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
