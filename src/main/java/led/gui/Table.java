/*
 * Builds TableViewElement scopes for a table. Its defaults set attributes such as a zero header
 * height, managed selection, a Default cell type and no height from content. They also add child
 * elements for items, empty sections, a -1 by -1 size and an empty-table message. The defaults are
 * parsed once. addDefaults puts them ahead of any superclass entries, and instantiate passes the
 * list to content.select before constructing and initializing the element.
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

public class Table extends BaseGUI
{
    private LedData defaults;

    public Table()
    {
        LedData dt = null;
        try {
            dt = XmlLoader.parse("<Defaults HeaderHeight=\"0\" ManagesSelection=\"Yes\" CellTypeIdentifier=\"Default\" CustomSelectionHandling=\"No\" CellBackgroundImageName=\"\" CellLazyLoadActionName=\"\" CellSelectedBackgroundImageName=\"\" HeightFromContent=\"NO\"><Items t=\"crux.AsInput\"/><EmptyTableMessage>No items to present</EmptyTableMessage><Sections t=\"types.EmptyData\"/><Size Height=\"-1\" Width=\"-1\"/></Defaults>");
        } catch (XmlException e) {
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
        BaseScope obj = new TableViewElement(this, content0, parent);
        obj.init();
        return obj;
    }
}
