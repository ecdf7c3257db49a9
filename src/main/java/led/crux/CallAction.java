/*
 * Runs another task as a call. The Profile field is resolved to a scope that is used as a Task,
 * and the Params field is resolved as data. Both are handed to the context's evaluateTask, whose
 * result becomes this act's result. Each field is evaluated once, on first read, and cached. Each
 * later read converts the cached value again against the current environment. The scope exposes no
 * children, so path lookups into it find nothing.
 */
package led.crux;

import app.core.ActScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;
import java.util.ArrayList;
import java.util.List;

public class CallAction extends ActScope implements Task
{

        /**
         * Raw result of evaluating the Profile field; null means not yet evaluated, so a field
         * that evaluates to null is evaluated again on each read.
         */
        private Object profile;
        private Object params;

        public CallAction(ProfileType profile, LedData node, Scope parent)
        {
            super(profile, node, parent);
        }

        public LedData getProfileValue()
        {
            return getProfile(getContext2().getContext().getEnvironment());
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
        public List<Object> getChildren()
        {
            ArrayList<Object> list = new ArrayList<Object>();
            return list;
        }

        @Override
        protected LedData doAct()
        {
            // The cast requires the scope behind Profile to implement Task; any other scope makes
            // this line throw ClassCastException before Params is read.
            Task action = (Task) toScope(getProfileValue());
            LedData params = getParamsValue();
            return getContext2().getContext().evaluateTask(action, params);
        }

        public LedData getParamsValue()
        {
            return getParamsField(getContext2().getContext().getEnvironment());
        }
}
