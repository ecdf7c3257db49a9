/*
 * Builds ShowModalOperation scopes whose content gains an Animation attribute that defaults to
 * Flip. The default is parsed once in the constructor and appended to every incoming content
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

public class ShowModal extends ProfileType
{
    private LedData defaults;

    public ShowModal()
    {
        LedData dt = null;
        try {
            dt = XmlLoader.parse("<Defaults Animation=\"Flip\"/>");
        } catch (XmlException e) {
            // A parse failure is only logged, so append would then receive null.
            DefaultLogSink.getInstance().logException(e);
        }
        this.defaults = dt;
    }

    @Override
    public Scope instantiate(LedData content, Scope parent)
    {
        // append requires a non-null content.
        LedData content0 = content.append(defaults);
        BaseScope obj = new ShowModalOperation(this, content0, parent);
        obj.init();
        return obj;
    }
}
