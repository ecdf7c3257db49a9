/*
 * Finds a source by path and evaluates it. An empty XPath makes Name select a direct child scope.
 * A non-empty XPath is resolved through PathResolver, and an empty selection yields the null
 * instance. The object found is used as an Evaluable, and its evaluate result is returned. Name
 * and XPath are cached after their first evaluation.
 */
package led.crux;

import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.PathResolver;
import app.event.Selection;
import app.event.SimpleSelection;
import java.util.ArrayList;
import java.util.List;

public class XPathSource extends GenerateScope implements Evaluable
{

        private Object name;
        /**
         * Raw XPath field, null until first read; Name above is cached the same way.
         */
        private Object xPath;

        public XPathSource(ProfileType profile, LedData node, Scope parent)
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

        // property XPath
        public LedData getXPath(ValueResolver resolver)
        {
            if (xPath == null) {
                
                    xPath = evalField("XPath");
            }
            return toNode(xPath, resolver);
        }

        @Override
        public LedData produce()
        {
            String xPath = getXPathValue();
            Selection sel;
            Object source;
            // XPath is checked first, and Name is consulted only when XPath is empty, so setting
            // both uses XPath.
            if (xPath.isEmpty()) {
                xPath = getNameValue();
                // this must be a child
                source = getChild(xPath);
            } else {
                sel = PathResolver.resolve(null, this, xPath);
                if (sel.isEmpty()) return LedData.getNullInstance();
                // A list selection uses its first entry, whatever the list size; a single
                // selection uses its value.
                if (sel.isList()) {
                    List<Object> sources = sel.getList();
                    if (sources.size() == 1) {
                        source = sources.get(0);
                    } else {
                        source = sources.get(0);
                    }
                } else
                    source = sel.getValue();
            }
            // A found object that is not Evaluable is passed to the context's reportError before
            // the cast and evaluate call below.
            if (!(source instanceof Evaluable))
                getContext2().getContext().reportError(
                        "Not an ISource at: " + xPath);
            return ((Evaluable) source).evaluate();
        }

        public String getNameValue()
        {
            return getString(getName(getContext2().getContext().getEnvironment()),
                    getContext2().getContext().getEnvironment(), "Name");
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
}
