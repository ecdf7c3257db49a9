/*
 * Performs one edit on a list value when acted. It evaluates the "List" source and requires the
 * result to be an ArrayNodeBuilder. It then sets, deletes, replaces or appends items according to
 * the "Operation" field, using "Index" and the "Values" source as each operation needs. Field
 * values and source references are resolved lazily and cached in the private fields. Their string
 * and integer forms are derived on each call from the current environment. A non-list input or an
 * unsupported operation is reported as an error and yields a wrapped null.
 */
package led.types;

import java.util.ArrayList;
import java.util.List;

import app.core.ActScope;
import app.core.ArrayNodeBuilder;
import app.core.Evaluable;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

public class ListOperationNode extends ActScope implements Task {


    /**
     * Raw Operation field after evalField; null means it has not been evaluated yet. The index
     * field follows the same pattern.
     */
    private Object operation;

    private Evaluable list;

    private Evaluable values;

    private Object index;

    public ListOperationNode(ProfileType def, LedData data, Scope parent) {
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
        if ("List".equals(inlet)) {
            result = new SimpleSelection(getList(), false);
        } else if ("Values".equals(inlet)) {
            result = new SimpleSelection(getValues(), false);
        } else {
            result = SimpleSelection.empty();
        }
        return result;
    }

    public LedData getIndexValue(ValueResolver resolver) {
        if (index == null) {


            index = evalField("Index");

        }

        return toNode(index, resolver);
    }


    public int getIndex() {

        return getInteger(getIndexValue(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Index");
    }


    /**
     * The reference is cached once found. If getSourceRef returns null, the lookup runs again on
     * the next call.
     */
    public Evaluable getList() {
        if (list == null) {

            list = this.getSourceRef("List");


        }
        return list;
    }


    public LedData getListValue() {


        // Throws instead of returning null, so doAct cannot continue without a list.
        Evaluable s = getList();
        if (s != null) {
            return s.evaluate();

        } else {

            throw new RuntimeException("Failed to generate \"List\" since it is null");
        }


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


        if (getList() != null) {
            result.add(getList());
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


        // The list is evaluated before the operation is read, so a missing List source throws even
        // when the operation is unsupported.
        LedData input = getListValue();
        if (!(input instanceof ArrayNodeBuilder)) {
            this.getContext2().getContext().reportError("List is not LedDataListEditable");
            return LedData.wrap(null);
        }
        ArrayNodeBuilder source = (ArrayNodeBuilder) input;


        String operationValue = getOperation();
        // SetItem replaces the element at Index with the evaluated Values result. Index must
        // address an existing element of the items returned by getItems.
        if (operationValue.equalsIgnoreCase("SetItem")) {


            int index = getIndex();
            LedData value = getValuesData();
            source.getItems().set(index, value);

            return LedData.wrap(null);
        }


        if (operationValue.equalsIgnoreCase("DeleteItem")) {


            int index = getIndex();

            // DeleteItem returns the removed element wrapped, whereas every other operation
            // returns a wrapped null.
            return LedData.wrap(source.getItems().remove(index));
        }


        // ReplaceList clears the items and then falls through to the shared append block below, so
        // it behaves like AddToList on an emptied list. Any name other than these two is rejected
        // before the list is changed.
        if (operationValue.equalsIgnoreCase("ReplaceList")) {


            source.getItems().clear();

        } else if (!operationValue.equalsIgnoreCase("AddToList")) {
            this.getContext2().getContext().reportError("Operation of type: " + operationValue + ", is not supported by list.");
            return LedData.wrap(null);
        }


        {

            // Appends children 0 to size-1 of the Values result, in order. For example, a Values
            // result of size 3 added to a list of 2 items leaves 5 items.
            LedData valuesValue = getValuesData();
            for (int i = 0; i < valuesValue.size(); i++) {
                source.getItems().add(valuesValue.getChildAt(i));
            }
        }


        return LedData.wrap(null);
    }


}
