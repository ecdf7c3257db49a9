/*
 * Factory type that creates a ShareOperationInstance for the given data and parent scope and
 * initializes it before returning it.
 */
package led.social;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

public class ShareOperation extends ProfileType {

    public ShareOperation(){
    }

    @Override
    public Scope instantiate(LedData data, Scope parentScope) {        
        BaseScope retVal = new ShareOperationInstance(this, data, parentScope);
        retVal.init();
        return retVal;
    }
}
