/*
 * Builds WidthHeightProperties scopes whose content gains a SizePriority of 0 and a Height and
 * Width of none by default. The defaults are parsed once in the constructor and appended to each
 * incoming content before the scope is constructed and initialized.
 */
package led.gui;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class ViewLayoutSize extends ProfileType
{
    private LedData defaults;

    public ViewLayoutSize()
    {
        LedData dt = null;
        try {
            dt = XmlLoader.parse("<Defaults SizePriority=\"0\" Height=\"none\" Width=\"none\"/>");
        } catch (XmlException e) {
            // If parsing throws, the exception is logged, and append later receives null.
            DefaultLogSink.getInstance().logException(e);
        }
        this.defaults = dt;
    }

    @Override
    public Scope instantiate(LedData content, Scope parent)
    {
        // content must not be null for append.
        LedData content0 = content.append(defaults);
        BaseScope obj = new WidthHeightProperties(this, content0, parent);
        obj.init();
        return obj;
    }
}
