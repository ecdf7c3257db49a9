/*
 * Builds a LedMap from a list of StringDataProperty children. Each property's name becomes a key.
 * Its Value source is evaluated, rewrapped under that name, and stored as the entry. The property
 * list is evaluated once through evalList and cached, and findChild, produce and getChildren all
 * iterate that cached list.
 */
package led.types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.LedMap;
import app.core.ProfileType;
import app.core.Scope;
import app.core.TypedList;
import app.event.IoUtils;
import app.event.Selection;
import app.event.SimpleSelection;

public class StringDataMapNode extends GenerateScope implements Evaluable {


    private TypedList<StringDataPropertyNode> properties;

    public StringDataMapNode(ProfileType def, LedData data, Scope parent) {
        super(def, data, parent);
    }


    /**
     * This method returns the selection for the given name.
     */
    @Override
    public Selection findChild(String inlet) {
        Selection result;
        if ("Property".equals(inlet)) {
            ArrayList<Object> items = null;
            {
                items = new ArrayList<>();
                for (StringDataPropertyNode x : getProperties()) {
                    {
                        items.add(x);
                    }
                }
            }
            result = new SimpleSelection(items, true);
        } else {
            result = SimpleSelection.empty();
        }
        return result;
    }

    /**
     * This method converts the node to a value.
     */
    @Override
    public LedData produce() {
        // Keyed by property name, so when two stored properties share a name the later one in the
        // list replaces the earlier entry.
        HashMap<String, LedData> value = new HashMap<String, LedData>();
        for (StringDataPropertyNode property : getProperties()) {
            {


                String propertyName = property.getName();

                // A property with no Value source contributes the null instance instead of
                // failing.
                LedData propertyValue = (property.getValue() == null) ? LedData.getNullInstance() : property.getValue().evaluate();
                propertyValue = propertyValue.wrapChildren(null, propertyName);
                // When IgnoreEmpty is true, an empty value is skipped, so its key is absent from
                // the map rather than mapped to an empty value. StringDataProperty appends a
                // default of False for IgnoreEmpty.
                if (property.isIgnoreEmpty() && propertyValue.isEmpty()) {
                    continue;
                }
                value.put(propertyName, propertyValue);
            }
        }


        return new LedMap(value);
    }


    public TypedList<StringDataPropertyNode> getProperties() {
        if (properties == null) {
            ArrayList<StringDataPropertyNode> values = null;

            // Evaluates the Property children as led.types.StringDataProperty, then casts them to
            // their node type.
            values = IoUtils.cast(this.evalList("led.types.StringDataProperty", "Property"));

            properties = new TypedList<>(values);
        }
        return properties;
    }


    @Override
    public List<Object> getChildren() {
        ArrayList<Object> result = new ArrayList<>();
        for (Scope p : getProperties()) {
            result.add(p);
        }
        return result;
    }


}
