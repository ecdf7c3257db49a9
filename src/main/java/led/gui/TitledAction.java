/*
 * Builds a TitleAction scope from the raw content and parent, and initializes it before it is
 * returned.
 */
package led.gui;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

public class TitledAction extends ProfileType
{
    @Override
    public Scope instantiate(LedData content, Scope parent)
    {
        BaseScope obj = new TitleAction(this, content, parent);
        obj.init();
        return obj;
    }
}
