/*
 * Builds a TagLevel scope from the unchanged instance data and initializes it before returning.
 */
package led.crux;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

public class XmlPart extends ProfileType {
    public XmlPart(){
    }

    @Override
    public Scope instantiate(LedData x, Scope parent) {
        BaseScope res=new TagLevel(this,x,parent);
        res.init();
        return res;
    }
}
