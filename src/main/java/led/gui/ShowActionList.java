/*
 * Builds a NoOpOperation scope from the unchanged content and parent, and initializes it before
 * returning it.
 */
package led.gui;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

public class ShowActionList extends ProfileType
{
    @Override
    public Scope instantiate(LedData content, Scope parent)
    {
        BaseScope obj = new NoOpOperation(this, content, parent);
        obj.init();
        return obj;
    }
}
