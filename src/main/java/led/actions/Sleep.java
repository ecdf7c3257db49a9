/*
 * Profile type that builds SleepTask scopes: it appends an IntervalMS default of 1000 to each
 * source, then initializes the new scope before returning it.
 */
package led.actions;

import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class Sleep extends ProfileType {
    private static final String DEFAULTS = "" +
            "<Defaults IntervalMS=\"1000\"/>";

    private LedData defaults;

    public Sleep() {
        try {
            defaults = XmlLoader.parse(DEFAULTS);
        } catch (XmlException e) {
            DefaultLogSink.getInstance().logException(e);
        }
    }

    @Override
    public Scope instantiate(LedData source, Scope parent) {
        SleepTask s = new SleepTask(this, source.append(defaults), parent);
        s.init();
        return s;
    }
}
