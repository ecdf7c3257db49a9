/*
 * Chooses between two child sources. produce evaluates the Condition field as a boolean, then
 * evaluates the Yes child when it holds and the No child otherwise. Yes and No are references to
 * child scopes, looked up once and cached. Both can be reached by name through findChild and are
 * listed as children, Yes first.
 */
package led.crux;

import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;
import java.util.ArrayList;
import java.util.List;

public class IfCondition extends GenerateScope implements Evaluable
{

        /**
         * Raw Condition field, evaluated on first read and cached; the Yes and No fields hold
         * child scopes rather than values.
         */
        private Object condition;
        private Evaluable yes;
        private Evaluable no;

        public IfCondition(ProfileType profile, LedData node, Scope parent)
        {
            super(profile, node, parent);
        }

        // property Condition
        public LedData getCondition(ValueResolver resolver)
        {
            if (condition == null) {
                
                    condition = evalField("Condition");
            }
            return toNode(condition, resolver);
        }

        @Override
        public Selection findChild(String name)
        {
            if ("Yes".equals(name)) return new SimpleSelection(getYes(), false);
            if ("No".equals(name)) return new SimpleSelection(getNo(), false);
                return SimpleSelection.empty();
        }

        @Override
        protected LedData produce()
        {
            LedData v;
            // Only the chosen branch is evaluated, so side effects or exceptions in the other
            // branch do not happen on this call.
            if (isCondition()) {
                v = getYesValue();
            } else {
                v = getNoValue();
            }
            return v;
        }

        public boolean isCondition()
        {
            return getBoolean(getCondition(getContext2().getContext().getEnvironment()),
                    getContext2().getContext().getEnvironment(), "Condition");
        }

        // property Yes
        public Evaluable getYes()
        {
            if (yes == null) {
                
                    yes = getSourceRef("Yes");
            }
            return yes;
        }

        /**
         * A missing branch fails only when it is chosen. For example, a scope with no No child
         * works while Condition is true, and throws here once Condition is false.
         */
        public LedData getYesValue()
        {
            Evaluable real = getYes();
            if (real == null) {
                throw new RuntimeException("Failed to generate \"Yes\" since it is null");
            }
            return real.evaluate();
        }

        @Override
        public List<Object> getChildren()
        {
            ArrayList<Object> list = new ArrayList<Object>();
            // Absent branches are left out, so the list holds zero, one or two entries.
            if (getYes() != null) list.add(getYes());
            if (getNo() != null) list.add(getNo());
            return list;
        }

        // property No
        public Evaluable getNo()
        {
            if (no == null) {
                
                    no = getSourceRef("No");
            }
            return no;
        }

        public LedData getNoValue()
        {
            Evaluable real = getNo();
            if (real == null) {
                throw new RuntimeException("Failed to generate \"No\" since it is null");
            }
            return real.evaluate();
        }
}
