/*
 * Evaluates another expression as a call. The Profile field is resolved to a scope used as an
 * Evaluable, and the Params field is resolved as data. The context's evaluateExpression combines
 * the two to give this scope's value. Each field is evaluated once, cached, and converted against
 * the current environment on every read. The scope has no children, so findChild always gives an
 * empty selection and getChildren an empty list.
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

public class CallSource extends GenerateScope implements Evaluable
{

        /**
         * Raw Profile field value; it stays null until first read, and a field that evaluates to
         * null is evaluated again on every read.
         */
        private Object profile;
        private Object params;

        public CallSource(ProfileType profile, LedData node, Scope parent)
        {
            super(profile, node, parent);
        }

        // property Profile
        public LedData getProfile(ValueResolver resolver)
        {
            if (profile == null) {
                
                    profile = evalField("Profile");
            }
            return toNode(profile, resolver);
        }

        @Override
        public Selection findChild(String name)
        {
            return SimpleSelection.empty();
        }

        // property Params
        public LedData getParamsField(ValueResolver resolver)
        {
            if (params == null) {
                
                    params = evalField("Params");
            }
            return toNode(params, resolver);
        }

        @Override
        protected LedData produce()
        {
            Evaluable action = (Evaluable) toScope(getProfileValue());
            // A null profile scope stops generation with an exception naming the field, so
            // evaluateExpression is never called with a null target and Params is not evaluated.
            if (action == null) throw new RuntimeException("Failed to generate \"Profile\" since it is null");
            LedData params = getParamsValue();
            return getContext2().getContext().evaluateExpression(action, params);
        }

        public LedData getProfileValue()
        {
            return getProfile(getContext2().getContext().getEnvironment());
        }

        public LedData getParamsValue()
        {
            return getParamsField(getContext2().getContext().getEnvironment());
        }

        @Override
        public List<Object> getChildren()
        {
            ArrayList<Object> list = new ArrayList<Object>();
            return list;
        }
}
