/*
 * Profile type that builds and initializes ShutdownBackgroundTask scopes directly from the source,
 * without adding any defaults.
 */
package led.actions;

import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

public class ShutdownBackground extends ProfileType {

    @Override
    public Scope instantiate(LedData source, Scope parent) {
        ShutdownBackgroundTask s = new ShutdownBackgroundTask(this, source, parent);
        s.init();
        return s;
    }
}
