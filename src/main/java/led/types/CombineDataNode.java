/*
 * Builds one value by evaluating every source linked under "Source" in order and appending each
 * result to the value built so far. getSources resolves the source list once on first use and
 * caches it. findChild, produce and getChildren all read that same cached list, so they always
 * agree on which sources exist and in what order.
 */
package led.types;

import java.util.ArrayList;
import java.util.List;

import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.ResolvedList;
import app.core.Scope;
import app.event.IoUtils;
import app.event.Selection;
import app.event.SimpleSelection;

public class CombineDataNode extends GenerateScope implements Evaluable {


    /**
     * Filled on the first call to getSources; null means the list has not been resolved yet.
     */
    private ResolvedList<Evaluable> sources;

    public CombineDataNode(ProfileType def, LedData data, Scope parent) {
        super(def, data, parent);
    }


    /**
     * This method returns the selection for the given name.
     */
    @Override
    public Selection findChild(String inlet) {
        Selection result;
        if ("Source".equals(inlet)) {
            ArrayList<Object> items = null;
            {
                items = new ArrayList<>();
                for (Evaluable x : getSources()) {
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
        LedData ld = null;
        LedData next = null;
        // This is a left fold. For sources A, B and C the result is A.append(B), then that value
        // appended with C. With one source, its value is used unchanged. With no sources, ld stays
        // null and wrap receives null.
        for (Evaluable i : getSources()) {
            next = i.evaluate();
            if (ld != null) {
                next = ld.append(next);
            }
            ld = next;
        }

        return LedData.wrap(ld);
    }


    public ResolvedList<Evaluable> getSources() {
        if (sources == null) {
            ArrayList<Evaluable> values = null;

            values = IoUtils.cast(this.resolveAll("Source", true));

            sources = new ResolvedList<>(values);
        }
        return sources;
    }


    @Override
    public List<Object> getChildren() {
        ArrayList<Object> result = new ArrayList<>();
        for (Scope p : getSources()) {
            result.add(p);
        }
        return result;
    }


}
