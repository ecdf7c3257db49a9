/*
 * Profile type that builds a VersionQuery from the overrides as given, adding no default fields,
 * and initialises it.
 */
package led.platform;

import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

public class QueryVersion extends ProfileType {

    @Override
    public Scope instantiate(LedData overrides, Scope parent) {
        VersionQuery instance = new VersionQuery(this, overrides, parent);
        instance.init();
        return instance;
    }
}
