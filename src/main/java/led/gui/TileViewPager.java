/*
 * Builds TileFrame scopes for a tile pager, using the same defaults literal as TileView. That
 * literal sets rounded corners, a border, gradient colors, corner radius 4, serial content cycling
 * with delay 4 and auto-repeat, swiping, page dots at offset 5, click behavior and a -1 by -1
 * size. The defaults are parsed once. addDefaults lists them ahead of any superclass entries, and
 * instantiate passes the list to content.select before constructing and initializing the
 * TileFrame.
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

public class TileViewPager extends BaseGUI
{
    private LedData defaults;

    public TileViewPager()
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
        BaseScope obj = new TileFrame(this, content0, parent);
        obj.init();
        return obj;
    }
}
