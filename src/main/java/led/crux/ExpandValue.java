/*
 * Value, DataName and Expand are each evaluated once and cached raw. Value is then converted
 * without a resolver, while DataName and Expand are converted with the current environment. Each
 * expansion pass feeds the previous string back to the environment's getString.
 */
package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.DataConverter;
import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

/*
 * ExpandValue produces Value, or when Value is empty the source data (or its
 * DataName entry) as an XML string, and then resolves the string Expand times.
 *
 * ExpandValue has no children
 */
public class ExpandValue extends GenerateScope implements Evaluable {

    private Object value; // Cache variable used by getValue
    private Object dataName; // Cache variable used by getDataName
    private Object expand; // Cache variable used by getExpand

    public ExpandValue(ProfileType profileType, LedData data, Scope topScope) {
        super(profileType, data, topScope);
    }

    public LedData getValue(ValueResolver resolver) {
        if (this.value == null) {
            this.value = evalField("Value");
        }

        return toNode(this.value, resolver);
    }

    @Override
    public Selection findChild(String cmd) {
        return SimpleSelection.empty();
    }

    public LedData getDataName(ValueResolver resolver) {
        if (this.dataName == null) {
            this.dataName = evalField("DataName");
        }

        return toNode(this.dataName, resolver);
    }

    public LedData getExpand(ValueResolver resolver) {
        if (this.expand == null) {
            this.expand = evalField("Expand");
        }

        return toNode(this.expand, resolver);
    }

    @Override
    protected LedData produce() {
        // Passing null converts Value without the environment. An empty result switches to
        // rendering the source data instead.
        LedData val = getValue(null);
        if(val.isEmpty()){
            LedData node = getSourceNode();
            LedData src;
            String data = getDataName(getContext2().getContext().getEnvironment()).getString();
            // When DataName has no string value, the whole source node is rendered. Otherwise only
            // its first entry with that name is rendered.
            if(data != null)
                src = getSourceNode().getFirst(data);
            else
                src = node;
            val = LedData.wrap(DataConverter.toXmlString(src));
        }
        int i = evalExpand();
        // Each pass resolves the previous pass's output. An Expand of 2 calls getString twice,
        // while 0 or a negative count skips the loop and returns val exactly as built above.
        while(i>0){
            String str = getContext2().getContext().getEnvironment().getString(val, null);
            val = LedData.wrap(str);
            i--;
        }
        return val;
    }

    public int evalExpand() {
        return getInteger(getExpand(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Expand");
    }

    @Override
    public List<Object> getChildren() {
        List<Object> children = new ArrayList<Object>();
        return children;
    }

}
