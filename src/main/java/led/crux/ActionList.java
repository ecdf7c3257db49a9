/*
 * Runs a list of Action tasks one after another. getActions resolves the Action entries once and
 * caches them, and findChild, getChildren and doAct all walk that same cached list. doAct executes
 * each action, discards its result and returns the null LedData instance.
 */
package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.ActScope;
import app.core.LedData;
import app.core.NullData;
import app.core.ProfileType;
import app.core.ResolvedList;
import app.core.Scope;
import app.core.Task;
import app.event.IoUtils;
import app.event.Selection;
import app.event.SimpleSelection;

public class ActionList extends ActScope implements Task {

    private ResolvedList<Task> actions; // Cache lookup by resolveAll

 public ActionList(ProfileType profileType, LedData data, Scope topScope) {
        super(profileType, data, topScope);
    }

    public ResolvedList<Task> getActions() {
        // resolveAll runs only on the first call. Every later call, including those from doAct,
        // reuses the same ResolvedList.
        if (this.actions == null) {
            
            ArrayList list = IoUtils.cast(resolveAll("Action", false));
            
            this.actions = new ResolvedList<Task>(list);
        }
        return this.actions;
    }

    @Override
    public Selection findChild(String cmd) {
        if ("Action".equals(cmd)) {
            List<Scope> selected = new ArrayList<Scope>();
            for (Scope actscopeI : getActions()) {
                selected.add(actscopeI);
            }
            return new SimpleSelection(selected, true);
        }
        return SimpleSelection.empty();
    }


    @Override
    public List<Object> getChildren() {
        List<Object> children = new ArrayList<Object>();
        for (Scope actscopeI : getActions()) {
            children.add(actscopeI);
        }
        return children;
    }

    @Override
    
    protected LedData doAct() {
        // Actions run in list order. Nothing here catches exceptions, so one that throws stops the
        // actions after it.
        for (Task actionI : getActions()) {
            actionI.execute();
        }
        return LedData.getNullInstance();
    }


}
