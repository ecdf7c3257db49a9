/*
 * Builds TileContainerOperation2 scopes whose content gains an AnimationType attribute, empty by
 * default. The default is parsed once in the constructor and appended to each incoming content
 * before the operation is constructed and initialized.
 */
package led.gui;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class TileContainerOperation extends ProfileType 
{
    private LedData defaults;

    public TileContainerOperation()
    {
        LedData dt = null;
        try {
            dt = XmlLoader.parse("<Defaults AnimationType=\"\"/>");
        } catch(XmlException e) {
            // If the literal fails to parse, this only logs the exception, and the null field is
            // later passed to append.
            DefaultLogSink.getInstance().logException(e);
        }
        this.defaults = dt;
    }

    @Override
    public Scope instantiate(LedData content, Scope parent)
    {
        // content must be non-null for append.
        LedData content0 = content.append(this.defaults);
        BaseScope obj = new TileContainerOperation2(this, content0, parent);
        obj.init();
        return obj;
    }
}
