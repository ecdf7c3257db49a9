/*
 * Profile type for a background queue manager: instantiate builds a BackgroundQueue from the
 * source with a PriorityCount default of 5 appended, initializes it and returns it.
 */
package led.actions;

import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class BackgroundActions extends ProfileType {
    /**
     * When this value is used, ensureInitialized creates five lists, so the valid priorities are 0
     * to 4.
     */
    private static final String DEFAULTS = "" +
            "<Defaults PriorityCount=\"5\"/>";

    private LedData defaults;

    public BackgroundActions() {
        try {
            defaults = XmlLoader.parse(DEFAULTS);
        } catch (XmlException e) {
            DefaultLogSink.getInstance().logException(e);
        }
    }

    @Override
    public Scope instantiate(LedData source, Scope parent) {
        BackgroundQueue s = new BackgroundQueue(this, source.append(defaults), parent);
        s.init();
        return s;
    }
}
