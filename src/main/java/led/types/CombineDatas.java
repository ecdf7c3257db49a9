/*
 * Profile type that creates a CombineDataNode for each definition and runs init on it before
 * returning it.
 */
package led.types;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

public class CombineDatas extends ProfileType {


    @Override
    public Scope instantiate(LedData def, Scope parent) {

        BaseScope s = new CombineDataNode(this, def, parent);
        s.init();
        return s;
    }


}
