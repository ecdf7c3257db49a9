/*
 * Factory type that builds a PushOperationInstance from the given data and parent scope, runs init
 * on it, and hands it back as a Scope.
 */
package led.push;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

public class PushOperation extends ProfileType {
    public static final String TAG = "PushOperation";

    public PushOperation(){
    }

    @Override
    public Scope instantiate(LedData data, Scope parentScope) {        
        BaseScope retVal = new PushOperationInstance(this, data, parentScope);
        retVal.init();
        return retVal;
    }
}
