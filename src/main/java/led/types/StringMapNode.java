/*
 * Builds a LedMap whose entries come from StringProperty children. Each entry maps the child's
 * Name string to its Value string, wrapped under that name. The property list is evaluated once
 * through evalList and cached, and produce, findChild and getChildren all share it.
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

public class StringMapNode extends GenerateScope implements Evaluable {


    private TypedList<StringPropertyNode> properties;

    public StringMapNode(ProfileType def, LedData data, Scope parent) {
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
                for (StringPropertyNode x : getProperties()) {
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
        // A later property with a duplicate name overwrites the earlier one. Unlike
        // StringDataMapNode, there is no option to skip empty values.
        HashMap<String, LedData> value = new HashMap<String, LedData>();
        for (StringPropertyNode property : getProperties()) {
            {


                String propertyName = property.getName();

                // The value is a plain string read in the current environment, so no source is
                // evaluated here.
                value.put(propertyName, LedData.wrap(property.getValue(), propertyName));
            }
        }


        return new LedMap(value);
    }


    public TypedList<StringPropertyNode> getProperties() {
        if (properties == null) {
            ArrayList<StringPropertyNode> values = null;

            // Evaluates the Property children as led.types.StringProperty and casts them to
            // StringPropertyNode.
            values = IoUtils.cast(this.evalList("led.types.StringProperty", "Property"));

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
