/*
 * Builds TableCellAction scopes whose content gains a SectionIndex attribute that defaults to 0.
 * The default is parsed once in the constructor and appended to each content, which must be
 * non-null, before the action is constructed and initialized.
 */
package led.gui;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class TableOperation extends ProfileType
{
    private LedData defaults;

    public TableOperation()
    {
        LedData dt = null;
        try {
            dt = XmlLoader.parse("<Defaults SectionIndex=\"0\"/>");
        } catch (XmlException e) {
            DefaultLogSink.getInstance().logException(e);
        }
        this.defaults = dt;
    }

    @Override
    public Scope instantiate(LedData content, Scope parent)
    {
        LedData content0 = content.append(defaults);
        BaseScope obj = new TableCellAction(this, content0, parent);
        obj.init();
        return obj;
    }
}
