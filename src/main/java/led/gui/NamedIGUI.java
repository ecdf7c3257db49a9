/*
 * Builds NamedGui scopes whose content gains Name and XPath attributes, both empty by default. The
 * defaults are parsed once in the constructor and appended to each incoming content before the
 * NamedGui is constructed and initialized.
 */
package led.gui;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class NamedIGUI extends ProfileType
{
    private LedData defaults;

    public NamedIGUI()
    {
        LedData dt = null;
        try {
            dt = XmlLoader.parse("<Defaults Name=\"\" XPath=\"\"/>");
        } catch (XmlException e) {
            // If parsing fails, the exception is only logged, and append later receives a null
            // defaults value.
            DefaultLogSink.getInstance().logException(e);
        }
        this.defaults = dt;
    }

    @Override
    public Scope instantiate(LedData content, Scope parent)
    {
        // Defaults are appended with append here, not merged through select as the BaseGUI
        // subclasses do.
        LedData content0 = content.append(defaults);
        BaseScope obj = new NamedGui(this, content0, parent);
        obj.init();
        return obj;
    }
}
