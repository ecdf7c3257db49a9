/*
 * Wraps the single "Source" value in a one-element list: produce evaluates the source and passes a
 * list holding only that result to LedData.wrap. The source reference is looked up once and
 * cached, and findChild and getChildren expose that same reference.
 */
package led.types;

import java.util.ArrayList;
import java.util.List;

import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.event.Selection;
import app.event.SimpleSelection;

public class WrapSourceNode extends GenerateScope implements Evaluable {


    private Evaluable source;

    public WrapSourceNode(ProfileType def, LedData data, Scope parent) {
        super(def, data, parent);
    }


    /**
     * This method returns the selection for the given name.
     */
    @Override
    public Selection findChild(String inlet) {
        Selection result;
        if ("Source".equals(inlet)) {
            result = new SimpleSelection(getSource(), false);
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

        // Nesting is kept. For example, a source that evaluates to a list of three items still
        // gives one element, that whole list, rather than three elements.
        ArrayList<LedData> data = new ArrayList<LedData>();
        data.add(getSourceValue());

        return LedData.wrap(data);

    }


    public Evaluable getSource() {
        // The reference is cached once found. A null lookup is retried on the next call.
        if (source == null) {

            source = this.getSourceRef("Source");


        }
        return source;
    }


    public LedData getSourceValue() {


        // A missing Source throws here instead of producing an empty list.
        Evaluable s = getSource();
        if (s != null) {
            return s.evaluate();

        } else {

            throw new RuntimeException("Failed to generate \"Source\" since it is null");
        }


    }


    @Override
    public List<Object> getChildren() {
        ArrayList<Object> result = new ArrayList<>();


        if (getSource() != null) {
            result.add(getSource());
        }


        return result;
    }


}
