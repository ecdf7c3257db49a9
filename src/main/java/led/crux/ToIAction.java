/*
 * Builds a ToIActionNode from the unchanged instance data and initializes it before returning it.
 */
package led.crux;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

public class ToIAction extends ProfileType {
    public ToIAction(){
    }

    @Override
    public Scope instantiate(LedData x, Scope parent) {
        BaseScope res=new ToIActionNode(this,x,parent);
        res.init();
        return res;
    }
}
