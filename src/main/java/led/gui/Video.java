/*
 * Builds NoOpGUI scopes for a video element whose Url attribute defaults to NO_URL. The
 * constructor parses that default once. addDefaults lists it before any superclass entries, and
 * instantiate sends the list through content.select before constructing and initializing the
 * NoOpGUI.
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

public class Video extends BaseGUI
{
    private LedData defaults;

    public Video()
    {
        LedData dt = null;
        try {
            dt = XmlLoader.parse("<Defaults Url=\"NO_URL\"/>");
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
        // The list always contains this class's entry, so select always runs and content must be
        // non-null.
        LedData content0  = defaults.size() == 0 ? content : content.select(defaults);
        BaseScope obj = new NoOpGUI(this, content0, parent);
        obj.init();
        return obj;
    }
}
