/*
 * Profile type that builds PendEventTask scopes: it appends a Params default of type
 * types.EmptyData to each source, then initializes the new scope before returning it.
 */
package led.actions;

import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class PendEvent extends ProfileType {
    /**
     * Params is the only default; Action gets none.
     */
    private static final String DEFAULTS = "" +
            "<Defaults>" +
            "<Params t=\"types.EmptyData\"/>" +
            "</Defaults>";

    private LedData defaults;

    public PendEvent() {
        try {
            defaults = XmlLoader.parse(DEFAULTS);
        } catch (XmlException e) {
            DefaultLogSink.getInstance().logException(e);
        }
    }

    @Override
    public Scope instantiate(LedData source, Scope parent) {
        PendEventTask s = new PendEventTask(this, source.append(defaults), parent);
        s.init();
        return s;
    }
}
