/*
 * Condition and MaxIterations are evaluated once and cached raw, while the Do task and the Result
 * reference are each looked up once as scopes. The condition is converted again with the current
 * environment on every check. Result is evaluated only after the loop ends, and its value is what
 * produce returns.
 */
package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

/*
 * WhileLoop runs the Do part while the condition holds, at most MaxIterations
 * times (a negative value means no limit), and then produces the Result.
 */
public class WhileLoop extends GenerateScope implements Evaluable {

    private Object condition; // Cache variable used by getCondition
    private Task doPart; // Cache variable used by getDoPart
    private Evaluable result; // Cache variable used by getResult
    private Object maxIterations; // Cache variable used by getMaxIterations

    public WhileLoop(ProfileType profileType, LedData data, Scope topScope) {
        super(profileType, data, topScope);
    }

    public LedData getCondition(ValueResolver resolver) {
        if (this.condition == null) {
            this.condition = evalField("Condition");
        }

        return toNode(this.condition, resolver);
    }

    @Override
    public Selection findChild(String cmd) {
        if ("Do".equals(cmd)) {
            return new SimpleSelection(getDoPart(), false);
        } else if ("Result".equals(cmd)) {
            return new SimpleSelection(getResult(), false);
        }
        return SimpleSelection.empty();
    }

    public LedData getMaxIterations(ValueResolver resolver) {
        if (this.maxIterations == null) {
            this.maxIterations = evalField("MaxIterations");
        }

        return toNode(this.maxIterations, resolver);
    }

    @Override
    public LedData produce() {
        // MaxIterations is read once, before the loop starts, into a local counter.
        int maxIter = evalMaxIterations();
        if(maxIter<0)
            maxIter = Integer.MAX_VALUE;
        // The condition is checked before the count, so it is evaluated even when MaxIterations is
        // 0. With MaxIterations 3 and a condition that stays true, Do runs 3 times and the
        // condition is evaluated 4 times; the last check stops on the count.
        while(evalCondition() && maxIter>0){
            runDoPart();
            maxIter--;
        }
        return evalResult();
    }

    public boolean evalCondition() {
        return getBoolean(getCondition(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Condition");
    }

    public Task getDoPart() {
        if (this.doPart == null) {
            this.doPart = (Task) getScope("Do");
        }

        return this.doPart;
    }

    public LedData runDoPart() {
        // The result of execute is returned here, but produce ignores it.
        return getDoPart().execute();
    }

    @Override
    public List<Object> getChildren() {
        List<Object> children = new ArrayList<Object>();
        if (getDoPart() != null) {
            children.add(this.getDoPart());
        }
        if (getResult() != null) {
            children.add(this.getResult());
        }

        return children;
    }

    public Evaluable getResult() {
        if (this.result == null) {
            this.result = getSourceRef("Result");
        }
        return this.result;
    }

    public LedData evalResult() {
        Evaluable resultRef = getResult(); // Cached
        // A missing Result throws rather than producing null, and this happens only after the loop
        // has already run.
        if (resultRef == null) {
            throw new RuntimeException("Failed to generate \"Result\" since it is null");
        }
        return resultRef.evaluate();
    }

    public int evalMaxIterations() {
        return getInteger(this.getMaxIterations(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "MaxIterations");
    }

}
