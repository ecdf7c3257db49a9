/*
 * Builds LinearGroup scopes for a linear layout, with defaults of vertical orientation and every
 * outer and inner margin at zero. The defaults are parsed once in the constructor and reused by
 * every instantiate call. addDefaults lists them before any superclass entries, and instantiate
 * passes that list to content.select before constructing and initializing the group.
 */
package led.gui;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

import java.util.ArrayList;
import java.util.List;

public class LinearLayout extends BaseGUILayout
{
    private LedData defaults;

    public LinearLayout()
    {
        LedData dt = null;
        try {
            dt = XmlLoader.parse("<Defaults Orientation=\"vertical\" OuterMargin=\"0\" OuterMarginLeft=\"0\" OuterMarginRight=\"0\" OuterMarginBottom=\"0\" OuterMarginTop=\"0\" InnerMargin=\"0\"/>");
        } catch (XmlException e) {
            // On a parse failure the exception is only logged and the field stays null, yet
            // addDefaults still adds that null to the list.
            DefaultLogSink.getInstance().logException(e);
        }
        this.defaults = dt;
    }

    @Override
    public void addDefaults(List<LedData> defaults) {
        defaults.add(this.defaults);
        super.addDefaults(defaults);
    }

    @Override
    public Scope instantiate(LedData content, Scope parent)
    {
        List<LedData> defaults = new ArrayList<>();
        addDefaults(defaults);
        LedData content0  = defaults.size() == 0 ? content : content.select(defaults);
        BaseScope obj = new LinearGroup(this, content0, parent);
        obj.init();
        return obj;
    }
}
