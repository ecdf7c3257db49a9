/*
 * Both fields are evaluated once and cached raw, then converted with the current environment
 * whenever produce reads them, so Source is resolved before it is rendered.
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
 * SourceXmlPart renders its Source data as a string: as an XML string when
 * OuterXml is set, otherwise through the current value resolver.
 *
 * SourceXmlPart has no children
 */
public class SourceXmlPart extends GenerateScope implements Evaluable {

    private Object source; // Cache variable used by getSource
    private Object outerXml; // Cache variable used by getOuterXml

    public SourceXmlPart(ProfileType profileType, LedData data, Scope topScope) {
        super(profileType, data, topScope);
    }

    public LedData getSource(ValueResolver resolver) {
        if (this.source == null) {
            // A field that evaluates to null is not cached and is evaluated again on the next
            // call; OuterXml behaves the same way.
            this.source = evalField("Source");
        }

        return toNode(this.source, resolver);
    }

    @Override
    public Selection findChild(String cmd) {
        return SimpleSelection.empty();
    }

    public LedData getOuterXml(ValueResolver resolver) {
        if (this.outerXml == null) {
            this.outerXml = evalField("OuterXml");
        }

        return toNode(this.outerXml, resolver);
    }

    @Override
    public LedData produce() {
        LedData in = evalSource();
        // With OuterXml true the result is the XML serialisation of the data. Otherwise the
        // environment's getString is called with a null second argument, and the string it returns
        // becomes the result.
        if(isOuterXml())
            return LedData.wrap(DataConverter.toXmlString(in));
        
        return LedData.wrap(getContext2().getContext().getEnvironment().getString(in, null));
    }

    public LedData evalSource() {
        return getSource(getContext2().getContext().getEnvironment());
    }

    public boolean isOuterXml() {
        return getBoolean(this.getOuterXml(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "OuterXml");
    }

    @Override
    public List<Object> getChildren() {
        return new ArrayList<Object>();
    }

}
