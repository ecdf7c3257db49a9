/*
 * Assigns the value of its Value child to a variable named by the Name field. A brace-prefixed
 * name sets an override on a named child scope. A plain name updates an existing variable through
 * the context. If none exists, the variable is defined one frame below this act's, by leaving this
 * act's scope briefly and entering it again. The act yields a wrapped true when it completes.
 */
package led.crux;

import app.core.ActScope;
import app.core.BaseScope;
import app.core.Context2;
import app.core.Evaluable;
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

public class SetVariable extends ActScope implements Task
{

        private Object name;
        /**
         * Child scope referenced by the Value field, looked up once and evaluated each time the
         * act runs.
         */
        private Evaluable value;

        public SetVariable(ProfileType profile, LedData node, Scope parent)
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
            if ("Value".equals(name)) return new SimpleSelection(getValue(), false);
                return SimpleSelection.empty();
        }

        // property Value
        public Evaluable getValue()
        {
            if (value == null) {
                
                    value = getSourceRef("Value");
            }
            return value;
        }

        public LedData getValueResult()
        {
            Evaluable real = getValue();
            if (real == null) {
                throw new RuntimeException("Failed to generate \"Value\" since it is null");
            }
            return real.evaluate();
        }

        @Override
        public List<Object> getChildren()
        {
            ArrayList<Object> list = new ArrayList<Object>();
            if (getValue() != null) list.add(getValue());
            return list;
        }

        @Override
        protected LedData doAct()
        {
            String name = getNameValue();
            // The value is evaluated before any scope is left or entered, so it is computed while
            // this act's own scope is current.
            LedData v = getValueResult();
            if (name.startsWith("{")) {
                // "{scope}name" refers to a variable of the named child scope
                String[] p = IoUtils.splitPathSegment(name);
                // The split gives the child scope name in p[0] and the variable name in p[1]; the
                // child must be a BaseScope for the setOverride cast.
                Scope t = getChild(p[0]);
                ((BaseScope)t).setOverride(p[1], v);
            } else {
                // An existing variable of the name takes the value first; only when none exists is
                // the variable defined, in the caller's frame, so that it outlives this act.
                Context2 context = getContext2().getContext();
                if (!context.replaceVariable(name, v)) {
                    // The popped scope is kept in self and entered again just after, which
                    // restores the frame stack before doAct returns.
                    Scope self = context.leaveScope();
                    // A root act has no caller frame to hold it.
                    if (context.currentScope() != null) context.defineVariable(name, v);
                    context.enterScope(self);
                }
            }
            return LedData.wrap(true);
        }
}
