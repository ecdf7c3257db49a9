/*
 * Holds one name/value pair of plain strings for StringMapNode. Both fields are evaluated once,
 * cached, and converted to strings from the current environment on each getter call. The node has
 * no sources, so findChild answers every name with an empty selection and getChildren is always
 * empty.
 */
package led.types;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

public class StringPropertyNode extends BaseScope {


    private Object name;

    /**
     * Raw evaluated Value field, not a source reference; null means it has not been evaluated yet.
     * name follows the same rule.
     */
    private Object value;

    public StringPropertyNode(ProfileType def, LedData data, Scope parent) {
        super(def, data, parent);
    }


    public LedData getNameValue(ValueResolver resolver) {
        if (name == null) {


            name = evalField("Name");

        }

        return toNode(name, resolver);
    }


    /**
     * This method returns the selection for the given name.
     */
    @Override
    public Selection findChild(String inlet) {

        Selection result = SimpleSelection.empty();
        return result;
    }

    public LedData getValueValue(ValueResolver resolver) {
        if (value == null) {


            value = evalField("Value");

        }

        return toNode(value, resolver);
    }


    @Override
    public List<Object> getChildren() {
        ArrayList<Object> result = new ArrayList<>();


        return result;
    }


    public String getValue() {

        return getString(getValueValue(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Value");
    }


    public String getName() {

        return getString(getNameValue(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Name");
    }


}
