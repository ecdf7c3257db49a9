package led.gui;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

/**
 * Operation type whose fixed defaults are appended to the content instead of going through select.
 */
public class MapViewOperation extends ProfileType
{
    private LedData defaults;

    public MapViewOperation()
    {
        LedData dt = null;
        try {
            dt = XmlLoader.parse("<Defaults Animated=\"N\"/>");
        } catch (XmlException e) {
            DefaultLogSink.getInstance().logException(e);
        }
        // This stays null if the literal fails to parse. In that case append receives null on
        // every instantiate.
        this.defaults = dt;
    }

    @Override
    public Scope instantiate(LedData content, Scope parent)
    {
        // append is called on content, so content must not be null.
        LedData content0 = content.append(defaults);
        BaseScope obj = new MapViewOperation2(this, content0, parent);
        obj.init();
        return obj;
    }
}
