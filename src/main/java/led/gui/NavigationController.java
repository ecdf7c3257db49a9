/*
 * Builds RootNavController scopes for a navigation controller, relying on inherited defaults only.
 * If addDefaults contributes nothing, content passes through unchanged instead of being given to
 * select.
 */
package led.gui;

import app.core.BaseScope;
import app.core.LedData;
import app.core.Scope;

import java.util.ArrayList;
import java.util.List;

public class NavigationController extends BaseViewController
{
    @Override
    public Scope instantiate(LedData content, Scope parent)
    {
        List<LedData> defaults = new ArrayList<>();
        addDefaults(defaults);
        LedData content0  = defaults.size() == 0 ? content : content.select(defaults);
        BaseScope obj = new RootNavController(this, content0, parent);
        obj.init();
        return obj;
    }
}
