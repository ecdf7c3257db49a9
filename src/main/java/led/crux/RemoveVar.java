/*
 * Builds a ResetFlag scope from the unchanged instance data and initializes it before returning
 * it.
 */
package led.crux;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

public class RemoveVar extends ProfileType {
    public RemoveVar(){
    }

    @Override
    public Scope instantiate(LedData x, Scope parent) {
        BaseScope res=new ResetFlag(this,x,parent);
        res.init();
        return res;
    }
}
