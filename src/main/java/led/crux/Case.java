/*
 * Builds an ActionWrapper scope from the unchanged instance data and initializes it before
 * returning.
 */
package led.crux;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

public class Case extends ProfileType {
    public Case(){
    }

    @Override
    public Scope instantiate(LedData x, Scope parent) {
        BaseScope res=new ActionWrapper(this,x,parent);
        res.init();
        return res;
    }
}
