/*
 * Builds an InflateViewControllerOperation scope from the raw content and parent, with no defaults
 * applied, and initializes it before returning it.
 */
package led.gui;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

public class InflateIViewControllerOperation extends ProfileType
{
    @Override
    public Scope instantiate(LedData content, Scope parent)
    {
        BaseScope obj = new InflateViewControllerOperation(this, content, parent);
        obj.init();
        return obj;
    }
}
