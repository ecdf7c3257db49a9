/*
 * Shows the items of an Items reference as full pages in a standard ViewPager, one page per item.
 * applyHidden evaluates the click task and items, installs a fresh PagerWidgetAdapter that reads
 * those fields, and then moves to the page given by the Index binding. Field sources and scope
 * lookups are cached on first use, as in the carousel.
 */
package led.gui;

import android.support.v4.view.ViewPager;
import android.view.View;

import app.android.GuiGlobals;
import app.core.Evaluable;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

import java.util.ArrayList;
import java.util.List;

public class PagerWidget extends BaseGUI2 {

    ViewPager pager;

    /**
     * Evaluated in applyHidden; the adapter reads it for getCount, getItem and click handling.
     */
    LedData itemsSource;


    private PagerWidgetAdapter adapter;
    /**
     * Copied from getClickHandler in applyHidden; the adapter attaches click listeners only when
     * it is non-null.
     */
    Task clickHandler;

    private Object indexSource;
    private Evaluable itemsCache;
    private Object cellTypeSource;
    private ScreenController cellTemplateCache;
    private Task clickCache;

    public PagerWidget(ProfileType pt, LedData sourceNode, Scope parentScope) {
        super(pt, sourceNode, parentScope);
    }


    /**
     * Reads the click task and items before creating the adapter, since the adapter reads both
     * fields directly.
     */
    public void applyHidden() {
        clickHandler = getClickHandler();
        itemsSource = getItemsSource();

        adapter = new PagerWidgetAdapter(
                this,
                GuiGlobals.getPushListener().getSupportFragmentManager());

        pager.setAdapter(adapter);
        // Only one page on each side of the current one is kept alive.
        pager.setOffscreenPageLimit(1);

        int curPageIndex = getCurrentIndex();
        // The index from the Index binding is passed on unclamped.
        pager.setCurrentItem(curPageIndex);
    }

    public int getCurrentIndex() {
        return this.getInteger(
                getIndexBinding(
                        getContext2().getContext().getEnvironment()
                ),
                getContext2().getContext().getEnvironment(),
                "Index");
    }

    public LedData getIndexBinding(ValueResolver ctx) {
        if (null == indexSource) {
            indexSource = evalField("Index");
        }
        return toNode(indexSource, ctx);
    }

    @Override
    public Selection findChild(String path) {
        if ("Items".equals(path)) {
            return new SimpleSelection(getItems(), false);
        } else if ("CellViewTemplate".equals(path)) {
            return new SimpleSelection(getCellTemplate(), false);
        } else if ("OnClick".equals(path)) {
            return new SimpleSelection(getClickHandler(), false);
        } else {
            return SimpleSelection.empty();
        }
    }

    public LedData getCellTypeBinding(ValueResolver ctx) {
        if (null == cellTypeSource) {
            cellTypeSource = evalField("CellTypeIdentifier");
        }
        return toNode(cellTypeSource, ctx);
    }

    public Evaluable getItems() {
        if (null == itemsCache) {
            itemsCache = getSourceRef("Items");
        }
        return itemsCache;
    }

    /**
     * A missing Items reference throws rather than showing an empty pager.
     */
    public LedData getItemsSource() {
        Evaluable e = getItems();
        if (null == e) {
            throw new RuntimeException("Failed to generate \"Items\" since it is null");
        }
        return e.evaluate();
    }

    public String getCellType() {
        return this.getString(
                getCellTypeBinding(
                        getContext2().getContext().getEnvironment()
                ),
                getContext2().getContext().getEnvironment(),
                "CellTypeIdentifier");
    }

    @Override
    public View createView() {
        pager = new ViewPager(GuiGlobals.getMainFrame().getContext());
        // Gives the pager a fresh view id, which a ViewPager backed by a fragment adapter needs in
        // order to host its page fragments.
        pager.setId(GuiGlobals.nextId());

        return pager;

    }

    @Override
    public List<Object> getChildren() {
        ArrayList list = new ArrayList();
        if (null != getItems()) {
            list.add(getItems());
        }
        if (null != getCellTemplate()) {
            list.add(getCellTemplate());
        }
        if (null != getClickHandler()) {
            list.add(getClickHandler());
        }
        return list;
    }

    /**
     * The template scope and the OnClick task are cached on first lookup; if either is missing, it
     * stays null and is looked up again on each call.
     */
    public ScreenController getCellTemplate() {
        if (null == cellTemplateCache) {
            cellTemplateCache = (ScreenController) getScope("CellViewTemplate");
        }
        return cellTemplateCache;
    }

    public Task getClickHandler() {
        if (null == clickCache) {
            clickCache = (Task) getScope("OnClick");
        }
        return clickCache;
    }

}
