/*
 * Wraps the instance data unchanged in a Breakpoint scope and calls init on it before the scope is
 * returned to the caller.
 */
package led.crux;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

public class BreakpointOperation extends ProfileType {
    public BreakpointOperation(){
    }

    @Override
    public Scope instantiate(LedData x, Scope parent) {
        BaseScope res=new Breakpoint(this,x,parent);
        res.init();
        return res;
    }
}
