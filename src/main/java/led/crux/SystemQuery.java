/*
 * Builds a SystemQueryNode from the unchanged instance data and initializes it before returning
 * it.
 */
package led.crux;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

public class SystemQuery extends ProfileType {
    public SystemQuery(){
    }

    @Override
    public Scope instantiate(LedData x, Scope parent) {
        BaseScope res=new SystemQueryNode(this,x,parent);
        res.init();
        return res;
    }
}
