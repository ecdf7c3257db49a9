package led.social;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

/**
 * Profile type for the Facebook manager; each instantiate call builds a fresh, initialised
 * FacebookManagerInstance.
 */
public class FacebookManager extends ProfileType {

    @Override
    public Scope instantiate(LedData data, Scope parentScope) {
        // The new scope is initialised before it is returned to the caller.
        BaseScope retVal = new FacebookManagerInstance(this, data, parentScope);
        retVal.init();
        return retVal;
    }
}
