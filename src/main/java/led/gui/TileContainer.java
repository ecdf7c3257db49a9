/*
 * Builds TileContainer2 scopes with only the defaults from the inherited addDefaults. An empty
 * defaults list leaves content unchanged; otherwise select is applied before the container is
 * constructed and initialized.
 */
package led.gui;

import app.core.BaseScope;
import app.core.LedData;
import app.core.Scope;

import java.util.ArrayList;
import java.util.List;

public class TileContainer extends BaseGUI 
{
    public TileContainer()
    {
        super();
    }

    @Override
    public Scope instantiate(LedData content, Scope parent)
    {
        List<LedData> defaults = new ArrayList<LedData>();
        addDefaults(defaults);
        LedData content0 = defaults.size() == 0 ? content : content.select(defaults);
        BaseScope obj = new TileContainer2(this, content0, parent);
        obj.init();
        return obj;
    }
}
