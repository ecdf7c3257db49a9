/*
 * Builds ControllerListOperation scopes for a tab controller using inherited defaults only.
 * Content skips select when addDefaults collects nothing, and the resulting scope is initialized
 * before it is returned.
 */
package led.gui;

import app.core.BaseScope;
import app.core.LedData;
import app.core.Scope;

import java.util.ArrayList;
import java.util.List;

public class TabController extends BaseViewController
{
    @Override
    public Scope instantiate(LedData content, Scope parent)
    {
        List<LedData> defaults = new ArrayList<>();
        addDefaults(defaults);
        LedData content0  = defaults.size() == 0 ? content : content.select(defaults);
        BaseScope obj = new ControllerListOperation(this, content0, parent);
        obj.init();
        return obj;
    }
}
