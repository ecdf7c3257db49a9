/*
 * Builds TextLabel scopes for a label, layering parsed defaults (empty text, left and top
 * alignment, zero lines and margin, a size-16 black font) under the supplied content. The
 * constructor parses the defaults once. addDefaults puts them ahead of any superclass entries.
 * instantiate hands that list to content.select, then constructs and initializes the TextLabel.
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

public class Label extends BaseGUI
{
    private LedData defaults;

    public Label()
    {
        LedData dt = null;
        try {
            dt = XmlLoader.parse("<Defaults Text=\"\" HAlign=\"Left\" ShadowColor=\"\" NumberOfLines=\"0\" BackgroundColor=\"0x00000000\" VAlign=\"Top\" AutoFit=\"False\" Margin=\"0\"><Font Color=\"black\" Size=\"16\"/></Defaults>");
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
        // addDefaults always adds at least this class's entry, so select always runs here and
        // content must not be null.
        LedData content0  = defaults.size() == 0 ? content : content.select(defaults);
        BaseScope obj = new TextLabel(this, content0, parent);
        obj.init();
        return obj;
    }
}
