/*
 * Builds ProgressGui scopes for a progress bar whose Progress attribute defaults to 0.0. The
 * constructor parses that default once. addDefaults puts it ahead of any superclass entries, and
 * instantiate sends the list through content.select before constructing and initializing the
 * ProgressGui.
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

public class ProgressBar extends BaseGUI
{
    private LedData defaults;

    public ProgressBar()
    {
        LedData dt = null;
        try {
            dt = XmlLoader.parse("<Defaults Progress=\"0.0\"/>");
        } catch (XmlException e) {
            // A parse failure is only logged, which leaves a null entry for addDefaults to add.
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
        BaseScope obj = new ProgressGui(this, content0, parent);
        obj.init();
        return obj;
    }
}
