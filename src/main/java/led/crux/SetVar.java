/*
 * Builds a SetVariable scope from the unchanged instance data and initializes it before returning
 * it.
 */
package led.crux;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

public class SetVar extends ProfileType {
    public SetVar(){
    }

    @Override
    public Scope instantiate(LedData x, Scope parent) {
        BaseScope res=new SetVariable(this,x,parent);
        res.init();
        return res;
    }
}
