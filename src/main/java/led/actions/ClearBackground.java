/*
 * Profile type that builds ClearBackgroundTask scopes: it appends a Priority default of 0 to each
 * source, then initializes the new scope before returning it.
 */
package led.actions;

import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class ClearBackground extends ProfileType {
    /**
     * No ManagerName or Category default is added here.
     */
    private static final String DEFAULTS = "" +
            "<Defaults Priority=\"0\"/>";

    private LedData defaults;

    public ClearBackground() {
        try {
            defaults = XmlLoader.parse(DEFAULTS);
        } catch (XmlException e) {
            DefaultLogSink.getInstance().logException(e);
        }
    }

    @Override
    public Scope instantiate(LedData source, Scope parent) {
        ClearBackgroundTask s = new ClearBackgroundTask(this, source.append(defaults), parent);
        s.init();
        return s;
    }
}
