/*
 * Builds a NoOpAction scope from the unchanged content and parent, and initializes it before
 * returning it.
 */
package led.gui;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

public class PickerOperation extends ProfileType
{
    @Override
    public Scope instantiate(LedData content, Scope parent)
    {
        BaseScope obj = new NoOpAction(this, content, parent);
        obj.init();
        return obj;
    }
}
