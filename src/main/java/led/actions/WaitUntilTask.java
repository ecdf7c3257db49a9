/*
 * Action that polls Condition until it is true, sleeping TestIntervalMS between checks and
 * blocking the calling thread the whole time.
 */
package led.actions;

import java.util.ArrayList;
import java.util.List;

import app.core.ActScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

public class WaitUntilTask extends ActScope implements Task {
    private Object condition;
    private Object testIntervalMS;

    public WaitUntilTask(ProfileType type, LedData source, Scope parent) {
        super(type, source, parent);
    }

    @Override
    protected LedData doAct() {
        // The interval is read once, before the loop; Condition is resolved again on every pass.
        int interval = getTestIntervalMS();
        while (true) {
            // The condition is checked before the first sleep, so one that is already true returns
            // without waiting. For example, if it becomes true on the third check with an interval
            // of 1000, the thread is blocked for about 2000 ms.
            if (isConditionMet()) {
                break;
            }

            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                DefaultLogSink.getInstance().logException(e);
                break;
            }
        }
        return LedData.wrap(null);
    }

    public int getTestIntervalMS() {
        return getInteger(getTestIntervalMSHandle(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "TestIntervalMS");
    }

    public LedData getTestIntervalMSHandle(ValueResolver r) {
        if (testIntervalMS == null) {
            testIntervalMS = evalField("TestIntervalMS");
        }
        return toNode(testIntervalMS, r);
    }

    public boolean isConditionMet() {
        return getBoolean(getConditionHandle(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Condition");
    }

    /**
     * The Condition field is evaluated once and cached; each check resolves the cached value
     * against the current environment.
     */
    public LedData getConditionHandle(ValueResolver r) {
        if (condition == null) {
            condition = evalField("Condition");
        }
        return toNode(condition, r);
    }

    /**
     * This action exposes no children to name lookups.
     */
    @Override
    public Selection findChild(String name) {
        return SimpleSelection.empty();
    }

    @Override
    public List<Object> getChildren() {
        return new ArrayList<>();
    }
}
