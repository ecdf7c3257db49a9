/*
 * Profile type that creates FilePath scopes: it appends defaults with empty CompiledPath and Path
 * attributes to the supplied overrides, builds the scope and initialises it.
 */
package led.platform;

import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class GetFilePath extends ProfileType {
    private LedData defaults;

    public GetFilePath() {
        try {
            defaults = XmlLoader.parse("<Defaults "
                    + "CompiledPath=\"\" "
                    + "Path=\"\"/>"
            );

        } catch (XmlException e) {
            // If parsing fails, the exception is only logged and defaults stays null.
            DefaultLogSink.getInstance().logException(e);
        }
    }

    @Override
    public Scope instantiate(LedData overrides, Scope parent) {
        LedData data = overrides.append(defaults);
        FilePath instance = new FilePath(this, data, parent);
        instance.init();
        return instance;
    }
}
