/*
 * Profile type that creates an EditableListNode for each definition and runs init on it before
 * returning it.
 */
package led.types;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

public class EditableList extends ProfileType {


    @Override
    public Scope instantiate(LedData def, Scope parent) {

        BaseScope s = new EditableListNode(this, def, parent);
        s.init();
        return s;
    }


}
