/*
 * Removes a variable by name and reports success with a wrapped true. A name that begins with a
 * brace is split into a child scope name and a variable name. The override of that variable is
 * then removed from that child scope. Any other name is unset through the current context.
 */
package led.crux;

import app.core.ActScope;
import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.IoUtils;
import app.event.Selection;
import app.event.SimpleSelection;
import java.util.ArrayList;
import java.util.List;

public class ResetFlag extends ActScope implements Task
{

        /**
         * Raw Name field, evaluated once and cached; the name string itself is resolved again on
         * each act.
         */
        private Object name;

        public ResetFlag(ProfileType profile, LedData node, Scope parent)
        {
            super(profile, node, parent);
        }

        public String getNameValue()
        {
            return getString(getName(getContext2().getContext().getEnvironment()),
                    getContext2().getContext().getEnvironment(), "Name");
        }

        // property Name
        public LedData getName(ValueResolver resolver)
        {
            if (name == null) {
                
                    name = evalField("Name");
            }
            return toNode(name, resolver);
        }

        @Override
        public Selection findChild(String name)
        {
            return SimpleSelection.empty();
        }

        @Override
        public List<Object> getChildren()
        {
            ArrayList<Object> list = new ArrayList<Object>();
            return list;
        }

        @Override
        protected LedData doAct()
        {
            String name = getNameValue();
            if (name.startsWith("{")) {
                // "{scope}name" refers to a variable of the named child scope
                String[] p = IoUtils.splitPathSegment(name);
                // The split gives the child scope name in p[0] and the variable name in p[1]; the
                // child must be a BaseScope, since removeOverride is reached through a cast.
                Scope t = getChild(p[0]);
                ((BaseScope)t).removeOverride(p[1]);
            } else {
                getContext2().getContext().unsetVariable(name, false);
            }
            return LedData.wrap(true);
        }
}
