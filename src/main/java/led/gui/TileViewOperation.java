/*
 * Builds TileViewAction scopes whose content gains a TransitionStyle attribute that defaults to
 * Current. The default is parsed once in the constructor and appended to each incoming content
 * before the action is constructed and initialized.
 */
package led.gui;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class TileViewOperation extends ProfileType
{
    private LedData defaults;

    public TileViewOperation()
    {
        LedData dt = null;
        try {
            dt = XmlLoader.parse("<Defaults TransitionStyle=\"Current\"/>");
        } catch (XmlException e) {
            // Parse failures are only logged; the field then stays null and append receives null.
            DefaultLogSink.getInstance().logException(e);
        }
        this.defaults = dt;
    }

    @Override
    public Scope instantiate(LedData content, Scope parent)
    {
        LedData content0 = content.append(defaults);
        BaseScope obj = new TileViewAction(this, content0, parent);
        obj.init();
        return obj;
    }
}
