/*
 * Builds a VariableRef scope from the instance data with no defaults and initializes it before
 * returning.
 */
package led.crux;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

public class GetVar extends ProfileType {
    public GetVar(){
    }

    @Override
    public Scope instantiate(LedData x, Scope parent) {
        BaseScope res=new VariableRef(this,x,parent);
        res.init();
        return res;
    }
}
