/*
 * Builds a ScratchCardOperation2 scope from the content and parent as given, with no defaults, and
 * initializes it before returning it.
 */
package led.gui;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

public class ScratchCardOperation extends ProfileType
{
    @Override
    public Scope instantiate(LedData content, Scope parent)
    {
        BaseScope obj = new ScratchCardOperation2(this, content, parent);
        obj.init();
        return obj;
    }
}
