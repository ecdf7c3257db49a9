/*
 * Action that blocks the calling thread for IntervalMS milliseconds and then returns.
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

public class SleepTask extends ActScope implements Task {
    private Object intervalMS;

    public SleepTask(ProfileType type, LedData source, Scope parent) {
        super(type, source, parent);
    }

    @Override
    protected LedData doAct() {
        try {
            // A zero interval returns at once; Thread.sleep throws IllegalArgumentException for a
            // negative one.
            Thread.sleep(getIntervalMS());
        } catch (InterruptedException e) {
            DefaultLogSink.getInstance().logException(e);
        }
        return LedData.wrap(null);
    }

    public int getIntervalMS() {
        return getInteger(getIntervalMSHandle(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "IntervalMS");
    }

    public LedData getIntervalMSHandle(ValueResolver r) {
        if (intervalMS == null) {
            intervalMS = evalField("IntervalMS");
        }
        return toNode(intervalMS, r);
    }

    @Override
    public Selection findChild(String name) {
        return SimpleSelection.empty();
    }

    @Override
    public List<Object> getChildren() {
        return new ArrayList<>();
    }
}
