/*
 * Builds ScrollViewElement scopes for a scroll view. Its defaults allow finger scrolling, limit
 * content width to the frame and leave content height unlimited. They are parsed once. addDefaults
 * lists them before any superclass entries, and instantiate passes the list to content.select,
 * then constructs and initializes the element.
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

public class ScrollView extends BaseGUI
{
    private LedData defaults;

    public ScrollView()
    {
        LedData dt = null;
        try {
            dt = XmlLoader.parse("<Defaults LimitContentHeightToFrame=\"NO\" AllowsFingerScrolling=\"YES\" LimitContentWidthToFrame=\"YES\"/>");
        } catch (XmlException e) {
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
        // The list always holds this class's entry, so the branch that leaves content unchanged is
        // never taken here.
        LedData content0  = defaults.size() == 0 ? content : content.select(defaults);
        BaseScope obj = new ScrollViewElement(this, content0, parent);
        obj.init();
        return obj;
    }
}
