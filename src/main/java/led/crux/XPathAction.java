/*
 * Finds an action by path and runs it. An empty XPath makes the act fall back to Name, looked up
 * as a direct child scope. Otherwise the path is resolved through PathResolver, and an empty
 * selection returns the null instance without running anything. The object found is used as a
 * Task, and its execute result becomes this act's result. Name and XPath are cached after their
 * first evaluation.
 */
package led.crux;

import app.core.ActScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.PathResolver;
import app.event.Selection;
import app.event.SimpleSelection;
import java.util.ArrayList;
import java.util.List;

public class XPathAction extends ActScope implements Task
{

        /**
         * Raw Name field, null until first read; XPath below is cached the same way.
         */
        private Object name;
        private Object xPath;

        public XPathAction(ProfileType profile, LedData node, Scope parent)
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

        // property XPath
        public LedData getXPath(ValueResolver resolver)
        {
            if (xPath == null) {
                
                    xPath = evalField("XPath");
            }
            return toNode(xPath, resolver);
        }

        public String getXPathValue()
        {
            return getString(getXPath(getContext2().getContext().getEnvironment()),
                    getContext2().getContext().getEnvironment(), "XPath");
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
            String xPath = getXPathValue();
            Selection sel;
            Object action;
            if (xPath.isEmpty()) {
                xPath = getNameValue();
                // this must be a child
                action = getChild(xPath);
            } else {
                sel = PathResolver.resolve(null, this, xPath);
                if (sel.isEmpty()) return LedData.getNullInstance();
                // A list selection uses its first entry, whatever the list size; a single
                // selection uses its value.
                if (sel.isList()) {
                    List<Object> actions = sel.getList();
                    if (actions.size() == 1) {
                        action = actions.get(0);
                    } else {
                        action = actions.get(0);
                    }
                } else
                    action = sel.getValue();
            }
            // A found object that is not a Task is passed to the context's reportError before the
            // cast and execute call below.
            if (!(action instanceof Task))
                getContext2().getContext().reportError(
                        "Not an IAction at: " + xPath);
            return ((Task) action).execute();
        }
}
