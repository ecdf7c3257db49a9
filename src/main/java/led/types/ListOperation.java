/*
 * Profile type that creates a ListOperationNode for each definition and runs init on it before
 * returning it.
 */
package led.types;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

public class ListOperation extends ProfileType {


    @Override
    public Scope instantiate(LedData def, Scope parent) {

        BaseScope s = new ListOperationNode(this, def, parent);
        s.init();
        return s;
    }


}
