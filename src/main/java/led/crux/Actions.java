/*
 * Builds an ActionList scope from the instance data as is, with no defaults appended, and
 * initializes it before returning.
 */
package led.crux;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

public class Actions extends ProfileType {
    public Actions(){
    }

    @Override
    public Scope instantiate(LedData x, Scope parent) {
        BaseScope res=new ActionList(this,x,parent);
        res.init();
        return res;
    }
}
