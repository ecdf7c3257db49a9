/*
 * Builds an Md5Hash scope from the unchanged instance data and initializes it before handing it
 * back.
 */
package led.crux;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

public class DataOperation extends ProfileType {
    public DataOperation(){
    }

    @Override
    public Scope instantiate(LedData x, Scope parent) {
        BaseScope res=new Md5Hash(this,x,parent);
        res.init();
        return res;
    }
}
