/*
 * Builds TileSectionView scopes using only inherited defaults, because the constructor adds none.
 * Content passes through select only when addDefaults has collected at least one entry.
 */
package led.gui;

import app.core.BaseScope;
import app.core.LedData;
import app.core.Scope;

import java.util.ArrayList;
import java.util.List;

public class TileCollection extends BaseGUI
{
    public TileCollection()
    {
        
    }

    @Override
    public Scope instantiate(LedData content, Scope parent)
    {
        List<LedData> defaults = new ArrayList<>();
        addDefaults(defaults);
        LedData content0  = defaults.size() == 0 ? content : content.select(defaults);
        BaseScope obj = new TileSectionView(this, content0, parent);
        obj.init();
        return obj;
    }
}
