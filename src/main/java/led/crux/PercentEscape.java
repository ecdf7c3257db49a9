/*
 * Escapes the text of its Source child in one of two ways, chosen by UseImport. One way is XML
 * escaping through TextUtils2.escapeXml; the other replaces each percent sign with a
 * percent-wrapped entity reference. A null string is passed through as a wrapped null. Source is a
 * child scope looked up once, and UseImport is a field evaluated once and cached.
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
import app.event.TextUtils2;
import java.util.ArrayList;
import java.util.List;

public class PercentEscape extends GenerateScope implements Evaluable
{

        private Evaluable source;
        private Object useImport;

        public PercentEscape(ProfileType profile, LedData node, Scope parent)
        {
            super(profile, node, parent);
        }

        // property UseImport
        public LedData getUseImport(ValueResolver resolver)
        {
            if (useImport == null) {
                
                    useImport = evalField("UseImport");
            }
            return toNode(useImport, resolver);
        }

        @Override
        public Selection findChild(String name)
        {
            if ("Source".equals(name)) return new SimpleSelection(getSource(), false);
                return SimpleSelection.empty();
        }

        @Override
        public LedData produce()
        {
            // The source is evaluated again on every produce, while the UseImport field is cached
            // after its first read.
            String s = getSourceValue().getString();
            if (s != null) {
                // Each % becomes %&per;%, so 50% turns into 50%&per;%. replaceAll treats its first
                // argument as a regex, where % has no special meaning.
                if (isUseImport())
                    s = TextUtils2.escapeXml(s, false);
                else
                    s = s.replaceAll("%", "%&per;%");
            }
            return LedData.wrap(s);
        }

        // property Source
        public Evaluable getSource()
        {
            if (source == null) {
                
                    source = getSourceRef("Source");
            }
            return source;
        }

        public LedData getSourceValue()
        {
            Evaluable real = getSource();
            if (real == null) {
                throw new RuntimeException("Failed to generate \"Source\" since it is null");
            }
            return real.evaluate();
        }

        public boolean isUseImport()
        {
            return getBoolean(getUseImport(getContext2().getContext().getEnvironment()),
                    getContext2().getContext().getEnvironment(), "UseImport");
        }

        @Override
        public List<Object> getChildren()
        {
            ArrayList<Object> list = new ArrayList<Object>();
            if (getSource() != null) list.add(getSource());
            return list;
        }
}
