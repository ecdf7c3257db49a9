package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.DefaultLogSink;
import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

/*
 * Requires a boolean condition to be true or else an error message is logged
 * in the current context. The Source data is returned in either case.
 */
public class ConditionCheck extends GenerateScope implements Evaluable {
    
    private Evaluable source; // Cache variable used by getSource
    private Object condition; // Cache variable used by getCondition
    private Object message; // Cache variable used by getMessage

    
    public ConditionCheck(ProfileType profileType, LedData data, Scope topScope) {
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
        if ("Source".equals(cmd)) {
            return new SimpleSelection(getSource(), false);
        }
        return SimpleSelection.empty();
    }
    
    public LedData getMessage(ValueResolver resolver) {
        if (this.message == null) {
            this.message = evalField("Message");
        }
        
        return toNode(this.message, resolver);
    }
    
    /**
     * Source is evaluated before the condition, so its side effects happen even when the check
     * fails.
     */
    @Override
    public LedData produce() {
        LedData src = evalSource();
        // A false condition only logs the message and does not stop processing; the caller still
        // gets the Source data.
        if(evalCondition() == false)
            DefaultLogSink.getInstance().logError(evalMessage());

        return src;
    }
    
    /**
     * The Source reference is looked up once and cached, so getChildren and findChild see the
     * same object.
     */
    public Evaluable getSource() {
        if (this.source == null) {
            this.source = getSourceRef("Source");
        }
        return this.source;
    }
    
    public LedData evalSource() {
        Evaluable sourceRef = getSource(); // Cached
        if (sourceRef == null) {
            throw new RuntimeException("Failed to generate \"Source\" since it is null");
        }
        return sourceRef.evaluate();
    }
    
    public boolean evalCondition() {
        return getBoolean(this.getCondition(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Condition");
    }
    
    @Override
    public List<Object> getChildren() {
        List<Object> children = new ArrayList<Object>();
        if (getSource() != null) {
            children.add(this.getSource());
        }
        
        return children;
    }
    
    public String evalMessage() {
        return getString(this.getMessage(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Message");
    }
    
}
