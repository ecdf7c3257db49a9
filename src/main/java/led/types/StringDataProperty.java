/*
 * Profile type that creates StringDataPropertyNode instances. Before each node is built and
 * initialised, it appends a parsed defaults element that sets IgnoreEmpty to False.
 */
package led.types;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class StringDataProperty extends ProfileType {


    /**
     * These are the defaults for properties.
     */
    private LedData defaults;

    public StringDataProperty() {
        super();
        try {
            // A parse error is logged rather than thrown, so the constructor still completes.
            defaults = XmlLoader.parse("<Defaults IgnoreEmpty=\"False\"/>");
        } catch (XmlException ex) {

            DefaultLogSink.getInstance().logException(ex);
        }

    }

    @Override
    public Scope instantiate(LedData def, Scope parent) {
        def = def.append(defaults);
        BaseScope s = new StringDataPropertyNode(this, def, parent);
        s.init();
        return s;
    }


}
