/*
 * Builds a ToISourceNode from the unchanged instance data and initializes it before returning it.
 */
package led.crux;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

public class ToISource extends ProfileType {
    public ToISource(){
    }

    @Override
    public Scope instantiate(LedData x, Scope parent) {
        BaseScope res=new ToISourceNode(this,x,parent);
        res.init();
        return res;
    }
}
