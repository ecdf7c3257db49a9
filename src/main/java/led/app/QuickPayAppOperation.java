/*
 * Profile type whose instantiate builds a QuickPayOperationImpl for the caller and parent scope
 * and calls init on it before returning it.
 */
package led.app;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

public class QuickPayAppOperation extends ProfileType {

    public QuickPayAppOperation (){

    }

    @Override
    public Scope instantiate(LedData caller, Scope parent) {
        BaseScope operation = new QuickPayOperationImpl(this, caller, parent);
        operation.init();
        return operation;
    }
}
