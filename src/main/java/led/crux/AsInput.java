/*
 * Builds an initialized Passthrough scope directly from the instance data; no defaults are
 * appended first.
 */
package led.crux;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

public class AsInput extends ProfileType {
    public AsInput(){
    }

    @Override
    public Scope instantiate(LedData x, Scope parent) {
        BaseScope res=new Passthrough(this,x,parent);
        res.init();
        return res;
    }
}
