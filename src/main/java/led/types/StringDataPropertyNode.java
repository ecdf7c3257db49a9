/*
 * Holds one named entry of a string data map: a Name field, an IgnoreEmpty flag, and a Value
 * source that StringDataMapNode evaluates. Each field is evaluated once into its cached private
 * field. The getters then convert it to a string or boolean on every call, using the current
 * environment.
 */
package led.types;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseScope;
import app.core.Evaluable;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

public class StringDataPropertyNode extends BaseScope {


    /**
     * Raw Name field after evalField; null means it has not been evaluated yet. ignoreEmpty
     * follows the same rule.
     */
    private Object name;

    private Evaluable value;

    private Object ignoreEmpty;

    public StringDataPropertyNode(ProfileType def, LedData data, Scope parent) {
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
        Selection result;
        if ("Value".equals(inlet)) {
            result = new SimpleSelection(getValue(), false);
        } else {
            result = SimpleSelection.empty();
        }
        return result;
    }

    public LedData getIgnoreEmptyValue(ValueResolver resolver) {
        if (ignoreEmpty == null) {


            ignoreEmpty = evalField("IgnoreEmpty");

        }

        return toNode(ignoreEmpty, resolver);
    }


    /**
     * May return null when no Value source is linked. StringDataMapNode then substitutes the null
     * instance, and getChildren leaves the source out.
     */
    public Evaluable getValue() {
        if (value == null) {

            value = this.getSourceRef("Value");


        }
        return value;
    }


    @Override
    public List<Object> getChildren() {
        ArrayList<Object> result = new ArrayList<>();


        if (getValue() != null) {
            result.add(getValue());
        }


        return result;
    }


    /**
     * StringDataMapNode reads this only after evaluating the value, to decide whether an empty
     * value is dropped.
     */
    public boolean isIgnoreEmpty() {

        return getBoolean(getIgnoreEmptyValue(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "IgnoreEmpty");
    }


    public String getName() {

        return getString(getNameValue(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Name");
    }


}
