/*
 * Builds ScratchCardGui scopes using inherited defaults only, because the constructor adds none.
 * When addDefaults collects nothing, content reaches the view without a select call.
 */
package led.gui;

import app.core.BaseScope;
import app.core.LedData;
import app.core.Scope;

import java.util.ArrayList;
import java.util.List;

public class ScratchCard extends BaseGUI
{
    public ScratchCard()
    {
        
    }

    @Override
    public Scope instantiate(LedData content, Scope parent)
    {
        List<LedData> defaults = new ArrayList<>();
        addDefaults(defaults);
        LedData content0  = defaults.size() == 0 ? content : content.select(defaults);
        BaseScope obj = new ScratchCardGui(this, content0, parent);
        obj.init();
        return obj;
    }
}
