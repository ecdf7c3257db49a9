/*
 * Scope that lists TitledAction entries, building them on first use and returning them to lookups
 * and tree walks.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.TypedList;
import app.event.IoUtils;
import app.event.Selection;
import app.event.SimpleSelection;

/**
 * Holds a list of TitledAction items.
 */
public class TitledActionController extends BaseScope {
    private TypedList<TitleAction> items;

    public TitledActionController(ProfileType header, LedData source, Scope parent) {
        super(header, source, parent);
    }

    public TypedList<TitleAction> getItems() {
        if (items == null) {
            ArrayList<TitleAction> list = IoUtils.cast(evalList("led.gui.TitledAction", "TitledAction"));
            // The cast list is wrapped once; later calls reuse the same TypedList.
            items = new TypedList<>(list);
        }
        return items;
    }

    @Override
    public Selection findChild(String name) {
        if ("TitledAction".equals(name)) {
            // Only "TitledAction" matches; callers get a copy, so adding to it leaves the cached
            // items unchanged.
            return new SimpleSelection(new ArrayList<Object>(getItems()), true);
        }
        return SimpleSelection.empty();
    }

    @Override
    public List<Object> getChildren() {
        // A new list each call, holding the same item objects.
        return new ArrayList<Object>(getItems());
    }
}
