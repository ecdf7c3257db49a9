/*
 * Builds ViewController2 scopes with AutoUpdateView and ShrinkOnKeyboardShow both on by default.
 * The defaults are parsed once in the constructor. addDefaults puts them ahead of any
 * BaseViewController entries, and instantiate passes the list to content.select before
 * constructing and initializing the ViewController2.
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

public class ViewController extends BaseViewController
{
    private LedData defaults;

    public ViewController()
    {
        LedData dt = null;
        try {
            dt = XmlLoader.parse("<Defaults AutoUpdateView=\"Yes\" ShrinkOnKeyboardShow=\"YES\"/>");
        } catch (XmlException e) {
            // A parse failure is only logged, which leaves a null entry that addDefaults still
            // adds.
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
        BaseScope obj = new ViewController2(this, content0, parent);
        obj.init();
        return obj;
    }
}
