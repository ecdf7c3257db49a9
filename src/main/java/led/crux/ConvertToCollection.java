/*
 * Reshapes the value of its Source child into a list, a map or a renamed copy, chosen by the
 * AsList, AsMap and Editable flags and the Rename string. produce evaluates Source first and then
 * reads the flags. AsList is tested before AsMap, so setting both gives a list. Editable chooses
 * the builder types ArrayNodeBuilder and ObjectNodeBuilder over a wrapped plain collection. The
 * flag and Rename fields are evaluated once and cached. Source is kept as a reference to a child
 * scope and is the only entry in findChild and getChildren.
 */
package led.crux;

import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ObjectNodeBuilder;
import app.core.ArrayNodeBuilder;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.IoUtils;
import app.event.Selection;
import app.event.SimpleSelection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConvertToCollection extends GenerateScope implements Evaluable
{

        private Object rename;
        /**
         * Child scope referenced by the Source field, looked up once; unlike the Object fields, it
         * is kept as an Evaluable and evaluated again on every produce.
         */
        private Evaluable source;
        private Object asList;
        private Object asMap;
        private Object editable;

        public ConvertToCollection(ProfileType profile, LedData node, Scope parent)
        {
            super(profile, node, parent);
        }

        // property Rename
        public LedData getRename(ValueResolver resolver)
        {
            if (rename == null) {
                
                    rename = evalField("Rename");
            }
            return toNode(rename, resolver);
        }

        @Override
        public Selection findChild(String name)
        {
            // Source is the only child visible to path lookups; any other name gives an empty
            // selection.
            if ("Source".equals(name)) return new SimpleSelection(getSource(), false);
                return SimpleSelection.empty();
        }

        // property AsList
        public LedData getAsList(ValueResolver resolver)
        {
            if (asList == null) {
                
                    asList = evalField("AsList");
            }
            return toNode(asList, resolver);
        }

        // property AsMap
        public LedData getAsMap(ValueResolver resolver)
        {
            if (asMap == null) {
                
                    asMap = evalField("AsMap");
            }
            return toNode(asMap, resolver);
        }

        @Override
        public LedData produce()
        {
            LedData src = getSourceValue();
            boolean editable = isEditable();
            boolean lst = isAsList();
            boolean map = isAsMap();
            String rename = getRename(
                    getContext2().getContext().getEnvironment()).getString();
            // A missing Rename becomes the empty string, which the last branch below treats as no
            // rename at all.
            if (rename == null) rename = "";
            LedData result;
            // An empty source still yields a value of the requested shape. For example, AsList
            // with Editable gives an empty ArrayNodeBuilder named by Rename, AsMap alone gives a
            // wrapped empty HashMap, and no flags give a wrapped null.
            if (src.isEmpty()) {
                if (editable && lst)
                    result = new ArrayNodeBuilder(rename);
                else if (editable && map)
                    result = new ObjectNodeBuilder(rename);
                else if (lst)
                    result = LedData.wrap(new ArrayList(), rename);
                else if (map)
                    result = LedData.wrap(new HashMap(), rename);
                else
                    result = LedData.wrap(null, rename);
            } else {
                Map values = null;
                List<LedData> items = null;
                ObjectNodeBuilder onb = null;
                // List mode takes the source's children as items, so a map-like source contributes
                // its child nodes and its keys are not kept.
                if (lst) {
                    items = IoUtils.cast(src.getChildren());
                    if (editable) {
                        ArrayNodeBuilder anb;
                        anb = new ArrayNodeBuilder(rename);
                        // Editable lists add the children to the list returned by the builder's
                        // getItems, and the builder becomes the result; the non-editable branch
                        // wraps the child list itself.
                        anb.getItems().addAll(items);
                        result = anb;
                    } else
                        result = LedData.wrap(items, rename);
                } else if (map) {
                    if (editable) {
                        onb = new ObjectNodeBuilder(rename);
                        // In editable mode the puts below go into the map returned by
                        // onb.getMap(), and onb itself becomes the result; otherwise a fresh
                        // HashMap is filled and wrapped.
                        values = onb.getMap();
                    } else
                        values = new HashMap<String, Object>();
                    // Each key maps to the plain value of its child, so a source with keys a and b
                    // gives a map holding the values of children a and b under those keys.
                    for (String key : src.getKeys())
                        values.put(key, src.findChild(key).getValue());
                    result = (editable) ? onb : LedData.wrap(values, rename);
                } else {
                    // With neither collection flag set, the source is returned unchanged when
                    // Rename is empty; otherwise its children are wrapped again under the new
                    // name.
                    result = ("".equals(rename)) ? src : src.wrapChildren(null,
                            rename);
                }
            }
            return result;
        }

        // property Editable
        public LedData getEditable(ValueResolver resolver)
        {
            if (editable == null) {
                
                    editable = evalField("Editable");
            }
            return toNode(editable, resolver);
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

        /**
         * Each flag is resolved through getBoolean with its field name, converting the cached
         * field against the current environment on every call.
         */
        public boolean isAsList()
        {
            return getBoolean(getAsList(getContext2().getContext().getEnvironment()),
                    getContext2().getContext().getEnvironment(), "AsList");
        }

        @Override
        public List<Object> getChildren()
        {
            ArrayList<Object> list = new ArrayList<Object>();
            if (getSource() != null) list.add(getSource());
            return list;
        }

        public boolean isAsMap()
        {
            return getBoolean(getAsMap(getContext2().getContext().getEnvironment()),
                    getContext2().getContext().getEnvironment(), "AsMap");
        }

        public boolean isEditable()
        {
            return getBoolean(getEditable(getContext2().getContext().getEnvironment()),
                    getContext2().getContext().getEnvironment(), "Editable");
        }
}
