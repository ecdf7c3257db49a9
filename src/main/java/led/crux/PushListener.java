/*
 * A scope node that evaluates its "Source", hands that value to each "Target" through the
 * context's evaluateExpression, and returns the evaluated "Result". Source, targets and result are
 * looked up lazily through inherited resolution on first access and cached in fields. findChild
 * and getChildren expose the three parts for path lookups: "Source" and "Result" as single
 * selections and "Target" as a list.
 */
package led.crux;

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

public class PushListener extends GenerateScope implements Evaluable {
    private Evaluable source;
    private ResolvedList<Evaluable> targets;
    private Evaluable result;

    public PushListener(ProfileType type, LedData data, Scope parent) {
        super(type, data, parent);
    }

    @Override
    public Selection findChild(String name) {
        SimpleSelection sel;
        // Any name other than the three parts gives an empty selection; the Target list is rebuilt
        // on every call.
        if ("Source".equals(name)) {
            sel = new SimpleSelection(getSource(), false);
        } else if ("Target".equals(name)) {
            List<Object> list = new ArrayList<Object>();
            for (Scope target : getTargets()) {
                list.add(target);
            }
            sel = new SimpleSelection(list, true);
        } else {
            sel = "Result".equals(name) ? new SimpleSelection(getResult(), false) : SimpleSelection.empty();
        }
        return sel;
    }

    @Override
    public LedData produce() {
        // The source is evaluated once, before the targets, so every target receives the same
        // value, and the result is evaluated only after all targets; a missing Source or Result
        // throws RuntimeException.
        LedData sourceValue = getSourceValue();
        for (Evaluable targetNode : getTargets()) {
            getContext2().getContext().evaluateExpression(targetNode, sourceValue);
        }
        return getResultValue();
    }

    public Evaluable getSource() {
        // Null doubles as "not yet resolved", so a reference that resolves to null is looked up
        // again on every call.
        if (source == null) {
            source = getSourceRef("Source");
        }
        return source;
    }

    public LedData getSourceValue() {
        Evaluable sourceNode = getSource();
        if (sourceNode == null) {
            throw new RuntimeException("Failed to generate \"Source\" since it is null");
        }
        return sourceNode.evaluate();
    }

    public ResolvedList<Evaluable> getTargets() {
        if (targets == null) {
            // Unchecked cast of the resolved list; its elements are assumed to be Evaluable.
            ArrayList<Evaluable> list = IoUtils.cast(resolveAll("Target", true));
            targets = new ResolvedList<Evaluable>(list);
        }
        return targets;
    }

    @Override
    public List<Object> getChildren() {
        List<Object> list = new ArrayList<Object>();
        // Children are listed in the order source, targets, result; null parts are left out.
        if (getSource() != null) {
            list.add(getSource());
        }
        for (Scope target : getTargets()) {
            list.add(target);
        }
        if (getResult() != null) {
            list.add(getResult());
        }
        return list;
    }

    public Evaluable getResult() {
        if (result == null) {
            result = getSourceRef("Result");
        }
        return result;
    }

    public LedData getResultValue() {
        Evaluable resultNode = getResult();
        if (resultNode == null) {
            throw new RuntimeException("Failed to generate \"Result\" since it is null");
        }
        return resultNode.evaluate();
    }
}
