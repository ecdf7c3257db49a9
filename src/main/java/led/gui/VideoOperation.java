/*
 * Produces, on each call, a freshly constructed and initialized scope tied to this profile type
 * and the given parent, with no defaults applied.
 */
package led.gui;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

public class VideoOperation extends ProfileType
{
    @Override
    public Scope instantiate(LedData content, Scope parent)
    {
        // Builds a NoOpAction from the raw content.
        BaseScope obj = new NoOpAction(this, content, parent);
        obj.init();
        return obj;
    }
}
