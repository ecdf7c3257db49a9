/*
 * Applies one edit to a map value when acted. It evaluates the "Map" source and requires the
 * result to be a DataSink. Depending on the "Operation" field, it then merges, overwrites, removes
 * or sets entries, using "Key" and the "Values" source. The operation, the key and the source
 * references are resolved lazily and cached in the fields, and their string forms are read from
 * the current environment on each call. A non-sink input or an unknown operation is reported and
 * yields a wrapped null; every successful path also returns a wrapped null.
 */
package led.types;

import java.util.ArrayList;
import java.util.List;

import app.core.ActScope;
import app.core.DataSink;
import app.core.Evaluable;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

public class MapOperationNode extends ActScope implements Task {


    private Object operation;

    private Evaluable map;

    private Object key;

    private Evaluable values;

    public MapOperationNode(ProfileType def, LedData data, Scope parent) {
        super(def, data, parent);
    }

    public String getOperation() {

        return getString(getOperationValue(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Operation");
    }


    public LedData getOperationValue(ValueResolver resolver) {
        if (operation == null) {


            operation = evalField("Operation");

        }

        return toNode(operation, resolver);
    }


    /**
     * This method returns the selection for the given name.
     */
    @Override
    public Selection findChild(String inlet) {
        Selection result;
        if ("Map".equals(inlet)) {
            result = new SimpleSelection(getMap(), false);
        } else if ("Values".equals(inlet)) {
            result = new SimpleSelection(getValues(), false);
        } else {
            result = SimpleSelection.empty();
        }
        return result;
    }

    public LedData getKeyValue(ValueResolver resolver) {
        if (key == null) {


            key = evalField("Key");

        }

        return toNode(key, resolver);
    }


    public Evaluable getMap() {
        if (map == null) {

            map = this.getSourceRef("Map");


        }
        return map;
    }


    public LedData getMapValue() {


        Evaluable s = getMap();
        if (s != null) {
            return s.evaluate();

        } else {

            throw new RuntimeException("Failed to generate \"Map\" since it is null");
        }


    }


    public String getKey() {

        return getString(getKeyValue(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Key");
    }


    public Evaluable getValues() {
        if (values == null) {

            values = this.getSourceRef("Values");


        }
        return values;
    }


    public LedData getValuesData() {


        Evaluable s = getValues();
        if (s != null) {
            return s.evaluate();

        } else {

            throw new RuntimeException("Failed to generate \"Values\" since it is null");
        }


    }


    @Override
    public List<Object> getChildren() {
        ArrayList<Object> result = new ArrayList<>();


        if (getMap() != null) {
            result.add(getMap());
        }

        if (getValues() != null) {
            result.add(getValues());
        }


        return result;
    }


    /**
     * This method performs an act.
     */
    @Override
    protected LedData doAct() {


        // Map is evaluated before the operation name is read, so a missing Map source throws even
        // when the operation is unsupported.
        LedData input = getMapValue();
        if (!(input instanceof DataSink)) {
            this.getContext2().getContext().reportError("Map is not LedDataEditable");
            return LedData.wrap(null);
        }
        DataSink source = (DataSink) input;


        String operationValue = getOperation();
        // ReplaceMap first clears the sink. It is then handled by the put branch below together
        // with ReplaceValues, so afterwards only the entries from Values remain.
        if (operationValue.equalsIgnoreCase("ReplaceMap")) {


            source.clear();
        }


        // AddToMap calls putOrAppend for each key of Values, whereas ReplaceValues calls put. In
        // both cases, sink keys that are absent from Values are left as they are.
        if (operationValue.equalsIgnoreCase("AddToMap")) {


            LedData valuesValue = getValuesData();
            {
                for (String k : valuesValue.getKeys()) {
                    {

                        Selection value = valuesValue.findChild(k);
                        // The cast to LedData throws ClassCastException if the selected value has
                        // another type.
                        source.putOrAppend(k, (LedData) value.getValue());
                    }
                }
            }


        } else if (operationValue.equalsIgnoreCase("ReplaceMap") || operationValue.equalsIgnoreCase("ReplaceValues")) {
            LedData valuesValue = getValuesData();
            {
                for (String k : valuesValue.getKeys()) {
                    {

                        Selection value = valuesValue.findChild(k);
                        source.put(k, (LedData) value.getValue());
                    }
                }
            }
        } else if (operationValue.equalsIgnoreCase("RemoveValue")) {


            // RemoveValue reads only Key; Values is not evaluated for this operation.
            source.remove(getKey());

        } else {

            // SetValue stores the whole Values result under Key, while AddValues passes the toList
            // form of that result to putList.
            if (operationValue.equalsIgnoreCase("SetValue")) {


                source.put(getKey(), getValuesData());
            } else if (operationValue.equalsIgnoreCase("AddValues")) {


                source.putList(getKey(), getValuesData().toList());
            } else {
                // Reached only for names that match none of the operations above, before any
                // change has been made to the sink.
                this.getContext2().getContext().reportError("Operation of type: " + operationValue + ", is not supported by map.");
                return LedData.wrap(null);
            }
        }


        return LedData.wrap(null);
    }


}
