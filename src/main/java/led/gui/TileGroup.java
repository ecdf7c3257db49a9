/*
 * Builds a TileContainerStub scope directly from the unchanged content and parent, applying no
 * defaults, and initializes it before returning it.
 */
package led.gui;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

public class TileGroup extends ProfileType
{
    public TileGroup()
    {
        super();
    }

    @Override
    public Scope instantiate(LedData content, Scope parent)
    {
        BaseScope obj = new TileContainerStub(this, content, parent);
        obj.init();
        return obj;
    }
}
