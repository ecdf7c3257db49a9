/*
 * Action that queues another action instead of running it. doAct evaluates Params immediately and
 * passes the result, together with the Action scope, to the context's task queue, then returns
 * without waiting. Action and Params are looked up on first use and cached.
 */
package led.actions;

import java.util.ArrayList;
import java.util.List;

import app.core.ActScope;
import app.core.Evaluable;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.event.Selection;
import app.event.SimpleSelection;

public class PendEventTask extends ActScope implements Task {
    private Task action;
    private Evaluable params;

    public PendEventTask(ProfileType type, LedData source, Scope parent) {
        super(type, source, parent);
    }

    @Override
    protected LedData doAct() {
        // Params is evaluated at pend time, so the queued action receives the value from that
        // moment.
        getContext2().enqueueTask(getAction(), evaluateParams());
        return LedData.wrap(null);
    }

    public Task getAction() {
        if (action == null) {
            action = (Task) getScope("Action");
        }
        return action;
    }

    /**
     * A null reference is not cached, so it is looked up again on every call.
     */
    public Evaluable getParams() {
        if (params == null) {
            params = getSourceRef("Params");
        }
        return params;
    }

    /**
     * Throws RuntimeException when there is no Params reference, so nothing is queued in that
     * case.
     */
    public LedData evaluateParams() {
        Evaluable e = getParams();
        if (e == null) {
            throw new RuntimeException("Failed to generate \"Params\" since it is null");
        }
        return e.evaluate();
    }

    /**
     * Only Action and Params are addressable; any other name gives an empty selection.
     */
    @Override
    public Selection findChild(String name) {
        Object r = null;
        if ("Action".equals(name)) {
            r = getAction();
        } else if ("Params".equals(name)) {
            r = getParams();
        } else {
            return SimpleSelection.empty();
        }

        return new SimpleSelection(r, false);
    }

    @Override
    public List<Object> getChildren() {
        ArrayList<Object> result = new ArrayList<>();
        if (getAction() != null) {
            result.add(getAction());
        }
        if (getParams() != null) {
            result.add(getParams());
        }
        return result;
    }
}
