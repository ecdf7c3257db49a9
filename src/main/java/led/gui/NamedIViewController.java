package led.gui;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

/**
 * Same defaults literal as NamedIGUI, but it builds a NamedViewController instead.
 */
public class NamedIViewController extends ProfileType
{
    private LedData defaults;

    public NamedIViewController()
    {
        LedData dt = null;
        try {
            dt = XmlLoader.parse("<Defaults Name=\"\" XPath=\"\"/>");
        } catch (XmlException e) {
            DefaultLogSink.getInstance().logException(e);
        }
        // This field is null if parse threw. That exception is logged and then swallowed.
        this.defaults = dt;
    }

    @Override
    public Scope instantiate(LedData content, Scope parent)
    {
        // content must not be null, since append is invoked on it.
        LedData content0 = content.append(defaults);
        BaseScope obj = new NamedViewController(this, content0, parent);
        obj.init();
        return obj;
    }
}
