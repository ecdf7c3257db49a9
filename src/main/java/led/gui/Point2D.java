/*
 * Builds PointGui scopes for a two-dimensional point whose X and Y default to zero. The defaults
 * are parsed once in the constructor and appended to each incoming content, which must therefore
 * be non-null, before the PointGui is initialized.
 */
package led.gui;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class Point2D extends ProfileType
{
    private LedData defaults;

    public Point2D()
    {
        LedData dt = null;
        try {
            dt = XmlLoader.parse("<Defaults Y=\"0\" X=\"0\"/>");
        } catch (XmlException e) {
            DefaultLogSink.getInstance().logException(e);
        }
        this.defaults = dt;
    }

    @Override
    public Scope instantiate(LedData content, Scope parent)
    {
        LedData content0 = content.append(defaults);
        BaseScope obj = new PointGui(this, content0, parent);
        obj.init();
        return obj;
    }
}
