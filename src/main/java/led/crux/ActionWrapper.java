/*
 * Pairs one Action task with a boolean Condition, so a caller can test evalCondition before
 * running the wrapper through execute. The Action scope and the raw Condition field are each
 * looked up once and cached. Executing the wrapper returns exactly what the wrapped action's
 * execute returns.
 */
package led.crux;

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

public class ActionWrapper extends ActScope implements Task {

    /**
     * The wrapped Action runs when crux.Switch finds this case's Condition true.
     */
    private Task action; // Cache variable used by getAction
    private Object condition; // Cache variable used by evalCondition

    public ActionWrapper(ProfileType profileType, LedData data, Scope topScope) {
        super(profileType, data, topScope);
    }

    public Task getAction() {
        if (this.action == null) {
            this.action = (Task) getScope("Action");
        }

        return this.action;
    }

    public boolean evalCondition() {
        if (this.condition == null) {
            // Only the raw field is cached. It is converted with the current environment on every
            // call, so the boolean is recomputed each time. A field that evaluates to null is
            // looked up again on the next call.
            this.condition = evalField("Condition");
        }
        ValueResolver env = getContext2().getContext().getEnvironment();
        return getBoolean(toNode(this.condition, env), env, "Condition");
    }

    @Override
    public Selection findChild(String cmd) {
        if ("Action".equals(cmd)) {
            return new SimpleSelection(getAction(), false);
        }
        return SimpleSelection.empty();
    }

    @Override
    public List<Object> getChildren() {
        List<Object> children = new ArrayList<Object>();
        // When there is no Action, the child list is empty rather than holding a null entry.
        if (this.getAction() != null) {
            children.add(this.getAction());
        }
        return children;
    }

    @Override
    public LedData doAct() {
        return getAction().execute();
    }

}
