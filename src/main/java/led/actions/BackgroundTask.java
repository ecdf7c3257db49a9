/*
 * A background action scope. On the main thread, or on a thread with no Looper, doAct hands the
 * action to the manager queue named by ManagerName and returns at once. On any other Looper thread
 * it runs InBackground inline and then AfterDone, passing Original and Result params. Each field
 * getter evaluates its source field once, caches the value and resolves it against the current
 * environment on every read. getInBackgroundResolved builds a separate InBackground task, which
 * the queue's workers and the HTTP path run.
 */
package led.actions;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import app.core.ActScope;
import app.core.LedData;
import app.core.LedMap;
import app.core.ProfileRegistry;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

public class BackgroundTask extends ActScope implements Task {
    private Object managerName;
    private Object actionType;
    private Object category;
    private Object waitForCategory;
    private Object priority;
    private Object unsafe;
    private Task inBackground;
    private Task afterDone;

    BackgroundQueue queue = null;
    Task inBackgroundResolved = null;

    public BackgroundTask(ProfileType type, LedData source, Scope parent) {
        super(type, source, parent);
    }

    @Override
    protected LedData doAct() {
        // Pool threads have no Looper, so a BackgroundTask evaluated on one is queued again
        // instead of run inline.
        if (Looper.myLooper() == null || Looper.myLooper() == Looper.getMainLooper()) {
            // off a worker looper the action is handed to the manager; unsafe actions are skipped here
            if (isUnsafe()) {
                return LedData.getNullInstance();
            }

            // The manager is looked up on first use and reused for later runs; the cast throws if
            // ManagerName resolves to anything other than a BackgroundQueue.
            if (queue == null) {
                queue = (BackgroundQueue) getChild(getManagerName());
            }
            // enqueue reads the current call parameter from this context and stores it as the
            // entry's input.
            queue.enqueue(getContext2().getContext(), this);
            return LedData.wrap(null);
        }

        // evaluate now
        LedData output = getInBackground().execute();
        LedData params = LedMap.of(new String[]{"Original", "Result"}, new LedData[]{getContext2().getContext().peekParam(), output}, "Params");
        getContext2().getContext().evaluateTask(getAfterDone(), params);
        return LedData.getNullInstance();
    }

    /**
     * This has no plain getter; dispatchNext resolves it against its own runtime environment for
     * each entry.
     */
    public LedData getWaitForCategoryHandle(ValueResolver r) {
        if (waitForCategory == null) {
            waitForCategory = evalField("WaitForCategory");
        }
        return toNode(waitForCategory, r);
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

    public String getActionType() {
        return getString(getActionTypeHandle(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "ActionType");
    }

    public LedData getActionTypeHandle(ValueResolver r) {
        if (actionType == null) {
            actionType = evalField("ActionType");
        }
        return toNode(actionType, r);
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
     * BackgroundQueue uses this value as a list index; it defaults to 0 through BackgroundAction's
     * defaults.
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

    /**
     * When this is true, an action started on the main thread or on a thread with no Looper is
     * neither queued nor run.
     */
    public boolean isUnsafe() {
        return getBoolean(getUnsafeHandle(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Unsafe");
    }

    public LedData getUnsafeHandle(ValueResolver r) {
        if (unsafe == null) {
            unsafe = evalField("Unsafe");
        }
        return toNode(unsafe, r);
    }

    /**
     * The result is cached only when it is non-null; a missing InBackground scope is looked up
     * again on every call.
     */
    public Task getInBackground() {
        if (inBackground == null) {
            inBackground = (Task) getScope("InBackground");
        }
        return inBackground;
    }

    public Task getAfterDone() {
        if (afterDone == null) {
            afterDone = (Task) getScope("AfterDone");
        }
        return afterDone;
    }

    /**
     * Only InBackground and AfterDone are addressable; any other name gives an empty selection.
     */
    @Override
    public Selection findChild(String name) {
        Object r = null;
        if ("InBackground".equals(name)) {
            r = getInBackground();
        } else if ("AfterDone".equals(name)) {
            r = getAfterDone();
        } else {
            return SimpleSelection.empty();
        }

        return new SimpleSelection(r, false);
    }

    /**
     * Absent parts are left out, so the list holds zero, one or two tasks.
     */
    @Override
    public List<Object> getChildren() {
        ArrayList<Object> result = new ArrayList<>();
        if (getInBackground() != null) {
            result.add(getInBackground());
        }
        if (getAfterDone() != null) {
            result.add(getAfterDone());
        }
        return result;
    }

    /**
     * Creates a new task from the InBackground source node with no parent scope, separate from
     * getInBackground's child scope, and caches it for reuse.
     */
    public Task getInBackgroundResolved() {
        if (inBackgroundResolved == null) {
            LedData inBackgroundNode = getSourceNode().getFirst("InBackground");
            inBackgroundResolved = (Task) ProfileRegistry.getInstance().createFromNode(inBackgroundNode, null);
        }
        return inBackgroundResolved;
    }
}
