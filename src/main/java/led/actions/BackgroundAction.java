/*
 * Defines the profile type for background actions: each instance parses a fixed defaults node
 * once, and instantiate appends it to every source node, builds a BackgroundTask from the result
 * and initializes it before returning it.
 */
package led.actions;

import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class BackgroundAction extends ProfileType {
    /**
     * Defaults appended to each source: WaitForCategory true, Unsafe false, Priority 0, plus
     * ActionType, Category and AfterDone entries.
     */
    private static final String DEFAULTS = "" +
            "<Defaults ActionType=\"\" WaitForCategory=\"True\" Unsafe=\"False\" Priority=\"0\">" +
            "<Category Value=\"\" t=\"crux.AsString\"/>" +
            "<AfterDone t=\"actions.NOP\"/>" +
            "</Defaults>";

    private LedData defaults;

    public BackgroundAction() {
        try {
            // If parsing fails the error is only logged and defaults stays null, which instantiate
            // then passes to append.
            defaults = XmlLoader.parse(DEFAULTS);
        } catch (XmlException e) {
            DefaultLogSink.getInstance().logException(e);
        }
    }

    @Override
    public Scope instantiate(LedData source, Scope parent) {
        BackgroundTask s = new BackgroundTask(this, source.append(defaults), parent);
        s.init();
        return s;
    }
}
