/*
 * Runs one of several actions. Each Case entry is a wrapper with its own condition and action,
 * tested in list order, and Default is the fallback task. The Case list is built once from the
 * led.crux.Case entries and cached as a TypedList. Default is looked up once as a child scope.
 * Path lookups expose Case as a list of scopes and Default as a single scope.
 */
package led.crux;

import app.core.ActScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.TypedList;
import app.event.IoUtils;
import app.event.Selection;
import app.event.SimpleSelection;
import java.util.ArrayList;
import java.util.List;

public class SwitchCase extends ActScope implements Task
{

        private TypedList<ActionWrapper> cases;
        private Task defaultAction;

        public SwitchCase(ProfileType type, LedData node, Scope parent)
        {
            super(type, node, parent);
        }

        // property Case
        public TypedList<ActionWrapper> getCases()
        {
            if (cases == null) {
                
                    ArrayList<ActionWrapper> list;
                    // evalList builds the Case entries of type led.crux.Case; IoUtils.cast then
                    // treats that list as ActionWrapper elements.
                    list = IoUtils.cast(evalList("led.crux.Case",
                            "Case"));
                    cases = new TypedList<ActionWrapper>(list);
            }
            return cases;
        }

        @Override
        public Selection findChild(String name)
        {
            if ("Case".equals(name)) {
                ArrayList<Object> sources = new ArrayList<Object>();
                for (Scope s : getCases()) {
                    sources.add(s);
                }
                return new SimpleSelection(sources, true);
            } else if ("Default".equals(name))
                return new SimpleSelection(getDefault(), false);
                return SimpleSelection.empty();
        }

        // property Default
        public Task getDefault()
        {
            if (defaultAction == null) {
                
                    defaultAction = (Task) getScope("Default");
            }
            return defaultAction;
        }

        @Override
        public List<Object> getChildren()
        {
            ArrayList<Object> list = new ArrayList<Object>();
            for (Scope s : getCases()) {
                list.add(s);
            }
            // Default follows the cases in the child list, the same order in which doAct tries
            // them.
            if (getDefault() != null) list.add(getDefault());
            return list;
        }

        @Override
        public LedData doAct()
        {
            // The first case whose Condition holds runs; the Default runs when none does.
            for (ActionWrapper c : getCases()) {
                if (c.evalCondition()) return c.execute();
            }
            // When no case matches, Default must be present. With an empty Case list, Default runs
            // on every call.
            return getDefault().execute();
        }
}
