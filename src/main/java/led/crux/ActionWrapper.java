package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.ActScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.event.Selection;
import app.event.SimpleSelection;

public class ActionWrapper extends ActScope implements Task {

    /**
     * The wrapped Action is exposed as a child and selection target only.
     */
    private Task action; // Cache variable used by getAction

    public ActionWrapper(ProfileType profileType, LedData data, Scope topScope) {
        super(profileType, data, topScope);
    }

    public Task getAction() {
        if (this.action == null) {
            this.action = (Task) getScope("Action");
        }

        return this.action;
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
        if (this.getAction() != null) {
            children.add(this.getAction());
        }
        return children;
    }

    @Override
    public LedData doAct() {
        // doAct returns null and does not run the wrapped action.
        return null;
    }

}
