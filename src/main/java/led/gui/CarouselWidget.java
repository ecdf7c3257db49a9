/*
 * Shows the items of an Items reference as a carousel of pages in an OffsetViewPager. applyHidden
 * evaluates the items, click task and index, then installs a fresh CarouselAdapter, which builds a
 * page for each item from the cell template and records the fragments in viewsByPosition. While
 * the user scrolls, the page-change listener looks up the current and next page views in that map,
 * then scales and rotates them. On WILL_DISAPPEAR the adapter is detached and the map is replaced.
 */
package led.gui;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import app.android.GuiGlobals;
import app.core.Evaluable;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;
import app.log.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarouselWidget extends BaseGUI2 {

    /**
     * Created in createView and used by applyHidden, handleEvent and the adapter, so createView
     * must run before those.
     */
    OffsetViewPager pager;
    public int currentIndex;
    public int startIndex;
    private CarouselAdapter adapter;
    /**
     * Written by CarouselAdapter for every page it builds and passed to each PageFragment.
     */
    float scale;
    View currentPage = null;
    View nextPage = null;

    /**
     * Maps a pager position to its fragment; the adapter fills it, onPageScrolled reads it, and
     * WILL_DISAPPEAR replaces it with an empty map.
     */
    HashMap<Integer, PageFragment> viewsByPosition;
    Task clickHandler;
    android.support.v4.view.PagerAdapter pageListener;

    /**
     * Evaluated in applyHidden and read by the adapter for getCount, getItem and click handling.
     */
    LedData itemsSource;

    private Object indexSource;
    private Evaluable itemsCache;
    private Object cellTypeSource;
    private ScreenController cellTemplateCache;
    private Task clickCache;

    public CarouselWidget(ProfileType pt, LedData sourceNode, Scope parentScope) {
        super(pt, sourceNode, parentScope);
        viewsByPosition = new HashMap<Integer, PageFragment>();
        this.startIndex = 0;
    }

    /**
     * Returns null when no fragment has been built for that position yet, for example the position
     * after the last page.
     */
    private View getViewAt(int position) {
        View v = null;
        PageFragment f = viewsByPosition.get(position);
        if (null != f) {
            v = f.getPageView();
        } else {
            AppLogger.getInstance().debug("---", "F is null position : " + position);
        }
        return v;
    }

    /**
     * The click task and items are read before the adapter is created because the adapter's
     * getItem and getCount read those fields directly.
     */
    public void applyHidden() {
        super.applyHidden();
        clickHandler = getClickHandler();
        itemsSource = getItemsSource();
        currentIndex = getIndexValue();
        adapter = new CarouselAdapter(
                this,
                GuiGlobals.getMainFrame().getContext(),
                GuiGlobals.getPushListener().getSupportFragmentManager());

        pager.setAdapter(adapter);
        // The index comes from the Index binding and is not clamped here against the number of
        // items.
        pager.setCurrentItem(currentIndex);

    }

    public int getIndexValue() {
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
    public void doInit(ScreenController screen, ViewGroup parent) {
        super.doInit(screen, parent);
        // Adds itself as a listener after base initialisation, the route by which handleEvent
        // below is meant to get its events.
        addSelfListener();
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

    @Override
    public void handleEvent(VisibilityEvent event, Object context) {
        // Detaches the adapter and drops the recorded fragments, so later scroll callbacks find no
        // stale page views.
        if (event == VisibilityEvent.WILL_DISAPPEAR) {
            AppLogger.getInstance().info("carousel", "WILL_DISAPPEAR");
            adapter = null;
            pageListener = null;
            pager.setAdapter(null);
            viewsByPosition = new HashMap<Integer, PageFragment>();
        }
    }

    public Evaluable getItems() {
        if (null == itemsCache) {
            itemsCache = getSourceRef("Items");
        }
        return itemsCache;
    }

    /**
     * A missing Items reference throws instead of giving an empty carousel.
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

    @SuppressLint("NewApi")
    @Override
    public View createView() {
        pager = new OffsetViewPager(GuiGlobals.getMainFrame().getContext());
        pager.setId(GuiGlobals.nextId());
        // Keeps up to four pages alive on each side of the current one, so neighbours that overlap
        // through the negative margin already have views to animate.
        pager.setOffscreenPageLimit(4);
        pager.setOnPageChangeListener(
                new android.support.v4.view.ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int value) {
                    }

                    // scales and rotates the current and the next page while scrolling
                    @Override
                    public void onPageScrolled(int position, float positionOffset,
                                  int positionOffsetPixels) {
                        // The current page shrinks from 0.8 at offset 0 to 0.6 at offset 1 and
                        // turns by up to 60 degrees, while the next page grows from 0.6 to 0.8 and
                        // turns from -60 to 0. At offset 0.5 both are at 0.7, turned 30 and -30
                        // degrees.
                        if (positionOffset >= 0.0f && positionOffset <= 1.0f) {
                            currentPage = getViewAt(position);
                            nextPage = getViewAt(position + 1);
                            if (null != currentPage) {

                                float scaleCurrentPage = 0.8f - (0.8f - 0.6f) * positionOffset;
                                // Scale and rotation properties are set only on platform versions
                                // newer than GINGERBREAD_MR1; older devices show the pages
                                // unanimated.
                                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {

                                    currentPage.setScaleX(scaleCurrentPage);
                                    currentPage.setScaleY(scaleCurrentPage);
                                    currentPage.setRotationY(60.0f * (positionOffset));
                                }
                            } else {
                                AppLogger.getInstance().debug("----", "cur = null");
                            }


                            if (null != nextPage) {
                                float scaleNextPage = 0.6f + (0.8f - 0.6f) * positionOffset;
                                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
                                    nextPage.setScaleX(scaleNextPage);
                                    nextPage.setScaleY(scaleNextPage);
                                    nextPage.setRotationY(-60.0f * (1.0f - positionOffset));
                                }
                            } else {
                                AppLogger.getInstance().debug("----", "next = null");
                            }

                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }

                }

        );

        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            // A negative margin of half the screen width draws pages over each other; on a
            // 1080-pixel-wide screen the margin is -540.
            pager.setPageMargin(-GuiGlobals.getScreenSize().x * 50 / 100);
        }
        return pager;

    }

    @Override
    public List<Object> getChildren() {
        // Lists Items, the cell template and the OnClick task in that order, leaving out any that
        // are null.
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
     * Cached on first lookup; a missing scope stays null and is looked up again on every call.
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
