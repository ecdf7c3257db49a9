/*
 * Builds TileView2 scopes for a tile. The defaults cover corner rounding, border width and color,
 * gradient colors and a corner radius of 4. They also cover content cycling (serial style, a delay
 * of 4, auto-repeat), swiping, page dots at offset 5, click behavior and a -1 by -1 size element.
 * The defaults are parsed once. addDefaults places them before any superclass entries, and
 * instantiate hands the list to content.select before constructing and initializing the TileView2.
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

public class TileView extends BaseGUI
{
    private LedData defaults;

    public TileView()
    {
        LedData dt = null;
        try {
            dt = XmlLoader.parse("<Defaults TileBorderColor=\"\" GradientFromColor=\"\" CornerBottomRightRounded=\"Y\" CornerBottomLeftRounded=\"Y\" TileBorderWidth=\"0\" InvisibleClick=\"N\" AutoRepeat=\"Y\" ContentCycleDelay=\"4\" CornerTopLeftRounded=\"Y\" StayPressedOnClick=\"N\" CornerTopRightRounded=\"Y\" ShowPageDots=\"N\" TransitionStyle=\"\" TileCornerRadius=\"4\" AllowSwipe=\"Y\" ContentCycleStyle=\"Serial\" PageDotsOffset=\"5\" GradientToColor=\"\"><Size Height=\"-1\" Width=\"-1\"/></Defaults>");
        } catch(XmlException e) {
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
        LedData content0 = defaults.size() == 0 ? content : content.select(defaults);
        BaseScope obj = new TileView2(this, content0, parent);
        obj.init();
        return obj;
    }
}
