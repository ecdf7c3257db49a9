/*
 * Node with no inputs and no children whose evaluation yields a new ObjectNodeBuilder, producing a
 * map value that map operations can edit.
 */
package led.types;

import java.util.ArrayList;
import java.util.List;

import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ObjectNodeBuilder;
import app.core.ProfileType;
import app.core.Scope;
import app.event.Selection;
import app.event.SimpleSelection;

public class EditableMapNode extends GenerateScope implements Evaluable {


    public EditableMapNode(ProfileType def, LedData data, Scope parent) {
        super(def, data, parent);
    }


    /**
     * This method returns the selection for the given name.
     */
    @Override
    public Selection findChild(String inlet) {
        Selection result;
        result = SimpleSelection.empty();
        return result;
    }

    /**
     * This method converts the node to a value.
     */
    @Override
    public LedData produce() {

        // A new builder is created on every call rather than cached, so each evaluation yields a
        // distinct object.
        return new ObjectNodeBuilder();

    }


    @Override
    public List<Object> getChildren() {
        // Always empty, which matches findChild answering every name with an empty selection.
        ArrayList<Object> result = new ArrayList<>();
        return result;
    }


}
