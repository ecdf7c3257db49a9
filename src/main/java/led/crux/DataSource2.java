/*
 * Each input field (SourceType, Inline, DataName, ProcessString and Source) is evaluated once and
 * kept as a raw cached value. The is and eval helpers convert it with the current environment on
 * each call, and produce chooses the mode by evaluating Inline every time it runs. Parse failures
 * are reported on the current context rather than thrown, and no child scopes are exposed.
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
import app.core.XmlLoader;
import led.xml.XmlException;

/**
 * DataSource2 provides data either inline, taken from the source node by
 * DataName, or parsed from the Source string as XML or JSON.
 * In inline mode ProcessString passes the data through the value resolver
 * as an XML string and parses the result again.
 */
public class DataSource2 extends GenerateScope implements Evaluable {

    private Object source; // Cache variable used by produce
    private Object sourceType; // Cache variable used by getSourceType
    private Object inline; // Cache variable used by getInline
    private Object dataName; // Cache variable used by getDataName
    private Object processString; // Cache variable used by getProcessString

    public DataSource2(ProfileType profileType, LedData data, Scope topScope) {
        super(profileType, data, topScope);
    }

    public LedData getSourceType(ValueResolver resolver) {
        if (this.sourceType == null) {
            this.sourceType = evalField("SourceType");
        }

        return toNode(this.sourceType, resolver);
    }

    @Override
    public Selection findChild(String cmd) {
        return SimpleSelection.empty();
    }

    public LedData getInline(ValueResolver resolver) {
        if (this.inline == null) {
            this.inline = evalField("Inline");
        }

        return toNode(this.inline, resolver);
    }

    public LedData getDataName(ValueResolver resolver) {
        if (this.dataName == null) {
            this.dataName = evalField("DataName");
        }
        return toNode(this.dataName, resolver);
    }

    public LedData getProcessString(ValueResolver resolver) {
        if (this.processString == null) {
            this.processString = evalField("ProcessString");
        }
        return toNode(this.processString, resolver);
    }

    @Override
    protected LedData produce() {
        LedData ledData;

        if (isInline()) {
            // DataName names an entry in this scope's own source node, and the first entry with
            // that name is taken.
            ledData = getSourceNode().getFirst(evalDataName());
            if (isProcessString()) {
                // The node is serialised to an XML string, the environment resolves that string,
                // and the resolved text is then parsed back into data.
                String strData = DataConverter.toXmlString(ledData);
                String procStr = getContext2().getContext().getEnvironment().getString(LedData.wrap(strData), null);
                try {
                    ledData = XmlLoader.parse(procStr);
                } catch (XmlException ex) {
                    // If parsing fails, the error is reported and ledData keeps the unprocessed
                    // inline node, which is what gets returned.
                    getContext2().getContext().reportError("Failed to convert data to string and back. Error = "+ex.getLocalizedMessage());
                }
            }
        } else {
            // Source is cached right here in produce, using the same evaluate-once-when-null
            // pattern as the getters.
            if(source == null)
                source = evalField("Source");
            
            // Source is converted without a resolver, and its string value is the text that gets
            // parsed.
            String fileContent = toNode(source, null).getString();
            String sType = evalSourceType();
            try {
                // SourceType is compared ignoring case, so "xml" and "Json" also match. Any other
                // type skips parsing and reaches the null-wrapped result.
                if (sType.equalsIgnoreCase("XML"))
                    return XmlLoader.parse(fileContent);
                else if (sType.equalsIgnoreCase("JSON"))
                    return XmlLoader.parseJson(fileContent);
            } catch (XmlException ex) {
                getContext2().getContext().reportError("Failed to convert xml string to data. Error = "+ex.getLocalizedMessage());
            }
            // Reached both for an unrecognised SourceType and after a reported parse failure.
            return LedData.wrap(null);

        }

        return ledData;
    }

    public String evalSourceType() {
        return getString(this.getSourceType(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "SourceType");
    }

    public boolean isInline() {
        return getBoolean(this.getInline(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Inline");
    }

    public String evalDataName() {
        return getString(this.getDataName(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "DataName");
    }

    @Override
    public List<Object> getChildren() {
        List<Object> children = new ArrayList<Object>();

        return children;
    }

    public boolean isProcessString() {
        return getBoolean(this.getProcessString(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "ProcessString");
    }

}
