/*
 * Reads a variable named by the Name field. A name starting with a brace is split into a child
 * scope name and a variable name, and is read from that child with getVar. Any other name is
 * looked up through the context. A missing variable gives a wrapped null rather than null, so
 * callers always receive a LedData.
 */
package led.crux;

import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.IoUtils;
import app.event.Selection;
import app.event.SimpleSelection;
import java.util.ArrayList;
import java.util.List;

public class VariableRef extends GenerateScope implements Evaluable
{

        /**
         * Raw Name field, cached after its first evaluation; the name string is resolved again on
         * each produce.
         */
        private Object name;

        public VariableRef(ProfileType profile, LedData node, Scope parent)
        {
            super(profile, node, parent);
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
        public LedData produce()
        {
            LedData v = null;
            String name = getNameValue();
            if (name.startsWith("{")) {
                // "{scope}name" refers to a variable of the named child scope
                String[] p = IoUtils.splitPathSegment(name);
                // The child is found by the scope part of the name, so {inner}count reads count
                // from the child scope named inner.
                Scope s = getChild(p[0]);
                v = s.getVar(p[1]);
            } else {
                v = getContext2().getContext().findVariable(name);
            }
            if (v == null) return LedData.wrap(null);
            return v;
        }

        public String getNameValue()
        {
            return getString(getName(getContext2().getContext().getEnvironment()),
                    getContext2().getContext().getEnvironment(), "Name");
        }

        @Override
        public List<Object> getChildren()
        {
            ArrayList<Object> list = new ArrayList<Object>();
            return list;
        }
}
