/*
 * Builds a ControllerSwitch scope from the raw content and parent, applying no defaults, and
 * initializes it before returning it.
 */
package led.gui;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

public class NavigationOperation extends ProfileType
{
    @Override
    public Scope instantiate(LedData content, Scope parent)
    {
        BaseScope obj = new ControllerSwitch(this, content, parent);
        obj.init();
        return obj;
    }
}
