/*
 * Builds TitlePicker scopes with inherited defaults only, because the empty constructor adds none
 * of its own. Content goes through select only when addDefaults collected something.
 */
package led.gui;

import app.core.BaseScope;
import app.core.LedData;
import app.core.Scope;

import java.util.ArrayList;
import java.util.List;

public class Picker extends BaseGUI
{
    public Picker()
    {
        
    }

    @Override
    public Scope instantiate(LedData content, Scope parent)
    {
        List<LedData> defaults = new ArrayList<>();
        addDefaults(defaults);
        LedData content0  = defaults.size() == 0 ? content : content.select(defaults);
        BaseScope obj = new TitlePicker(this, content0, parent);
        obj.init();
        return obj;
    }
}
