/*
 * Logs the value of its Source field through the default log sink and returns that same value, so
 * it can wrap an expression without changing its result. The Short flag logs the display string
 * instead of the full toString form. Source and Short are evaluated once and cached, and the scope
 * has no children.
 */
package led.crux;

import app.core.DefaultLogSink;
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

public class LogMessage extends GenerateScope implements Evaluable
{

        /**
         * Raw Source field. When it is an Evaluable scope, it is evaluated again on every read;
         * any other value is converted with toNode.
         */
        private Object source;
        private Object shortForm;

        public LogMessage(ProfileType profile, LedData node, Scope parent)
        {
            super(profile, node, parent);
        }

        // property Source
        public LedData getSource(ValueResolver resolver)
        {
            if (source == null) {
                
                    source = evalField("Source");
            }
            // A source scope gives its whole value, so a list is returned as a list.
            return (source instanceof Evaluable) ? ((Evaluable) source).evaluate() : toNode(source, resolver);
        }

        @Override
        public Selection findChild(String name)
        {
            return SimpleSelection.empty();
        }

        @Override
        protected LedData produce()
        {
            LedData txt = getSourceValue();
            // log the value, in short form if requested
            if (isShort())
                DefaultLogSink.getInstance().logInfo(txt.getDisplayString());
            else
                DefaultLogSink.getInstance().logInfo(txt.toString());
            return txt;
        }

        public LedData getSourceValue()
        {
            return getSource(getContext2().getContext().getEnvironment());
        }

        // property Short
        public LedData getShort(ValueResolver resolver)
        {
            if (shortForm == null) {
                
                    shortForm = evalField("Short");
            }
            return toNode(shortForm, resolver);
        }

        /**
         * Short is resolved as a boolean on every produce, from the cached field and the current
         * environment.
         */
        public boolean isShort()
        {
            return getBoolean(getShort(getContext2().getContext().getEnvironment()),
                    getContext2().getContext().getEnvironment(), "Short");
        }

        @Override
        public List<Object> getChildren()
        {
            ArrayList<Object> list = new ArrayList<Object>();
            return list;
        }
}
