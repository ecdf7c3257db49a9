/*
 * Builds ViewContainer scopes for a panel, with defaults of a transparent background, all four
 * corners rounded, gradient off and empty gradient colors. The defaults are parsed once and
 * reused. addDefaults places them before any superclass entries, and instantiate feeds the list to
 * content.select before constructing and initializing the container.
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

public class PanelView extends BaseGUI
{
    private LedData defaults;

    public PanelView()
    {
        LedData dt = null;
        try {
            dt = XmlLoader.parse("<Defaults GradientFromColor=\"\" CornerBottomRightRounded=\"Y\" CornerBottomLeftRounded=\"Y\" GradientBackground=\"NO\" CornerTopLeftRounded=\"Y\" CornerTopRightRounded=\"Y\" BackgroundColor=\"0x00000000\" GradientToColor=\"\"/>");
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
        // Since this class always adds its own entry, the list is never empty here and select
        // always runs.
        LedData content0  = defaults.size() == 0 ? content : content.select(defaults);
        BaseScope obj = new ViewContainer(this, content0, parent);
        obj.init();
        return obj;
    }
}
