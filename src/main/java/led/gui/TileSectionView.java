/*
 * A GUI element that holds tiles and tile groups, laid out by a "TileArrangement" screen
 * controller whose view becomes this element's view. Tiles, groups, the arrangement and the
 * optional "OnCollectionWillShow" task are built lazily from the definition and cached until reset
 * clears them. doInit gives each tile its owner and index before the base class initializes.
 * attach places the view in a TileContainer2 and then runs the will-show task. detach takes the
 * view out again and releases any held press on every tile.
 */
package led.gui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.TypedList;
import app.event.IoUtils;
import app.event.Selection;
import app.event.SimpleSelection;
import app.log.AppLogger;

public class TileSectionView extends BaseGUI2 {

    public TileSectionView(ProfileType type,
            LedData owner, Scope parent) {
        super(type, owner, parent);
    }

    public TypedList<TileView2> getTiles()
    {
        // The tiles are built from the "Tile" entries as "led.gui.TileView" once and then cached.
        // reset sets the cache to null, so the next call rebuilds it.
        if (this.tiles == null) {
            // The unchecked cast assumes evalList returns TileView2 entries for "led.gui.TileView".
            ArrayList<TileView2> nodes = IoUtils.cast(this.evalList(
            "led.gui.TileView", "Tile"));
            this.tiles = new TypedList<>(nodes);
        }
        return this.tiles;
    }

    @Override
    public void doInit(ScreenController parent, ViewGroup viewGroup) {
        TypedList<TileView2> tiles = getTiles();
        // Each tile gets this section and its position, so the third tile gets index 2. A null
        // entry is logged and skipped, and its index stays unused.
        for(int i= 0; i < tiles.size(); i+= 1)
        {
            TileView2 tv = tiles.getItem(i);
            if (tv != null) {
               tv.setOwner(this, i);
            } else {
                AppLogger.getInstance().error("TileCollection","Something wierd happened");
            }
        }
        // The base class initializes only after every tile has its owner set.
        super.doInit(parent, viewGroup);
    }

    void attach(TileContainer2 tileContainer) {
        // The first attach builds the view through attachTo. Later attaches reuse the existing
        // view, set the parent and container directly and add the view again, which relies on
        // detach having taken it out of its previous container.
        if (this.view == null) {
            this.attachTo(tileContainer, tileContainer.getContainerView());
        } else {
            this.parentGUI = tileContainer;
            this.container = tileContainer.getContainerView();
            this.container.addView(this.view);
        }
        // The will-show task runs on every attach, not only the first one.
        Task willShow = this.getCollectionWillShow();
        if (willShow != null) {
            willShow.execute();
        }
    }

    @Override
    public Selection findChild(String name) {
        Selection selection;
        // "Tile" and "TileGroup" return list selections of all cached entries. The arrangement and
        // the will-show task return single values.
        if ("Tile".equals(name)) {
            ArrayList<Object> nodes = new ArrayList<Object>();
            for(Object o: this.getTiles()) {
                nodes.add(o);
            }

            selection = new SimpleSelection(nodes, true);
        } else if ("TileGroup".equals(name)) {
            ArrayList<Object> nodes = new ArrayList<Object>();
            for(Object o: this.getTileGroups()) {
                nodes.add(o);
            }
            selection = new SimpleSelection(nodes, true);
        } else if("TileArrangement".equals(name)) {
            selection = new SimpleSelection(this.getArrangement(), false);
        } else if ("OnCollectionWillShow".equals(name)) {
            selection = new SimpleSelection(this.getCollectionWillShow(), false);
        }else {
            selection = SimpleSelection.empty();
        }
        return selection;
    }

    @Override
    public boolean accepts(ViewObserver vd) {
        // Observer registration goes to the listener list, and the result of addListener is passed
        // back.
        return this.addListener(vd);
    }

    public TypedList<TileContainerStub> getTileGroups()
    {
        if (this.tileGroups == null) {
            // Tile groups are built once from the "TileGroup" entries as "led.gui.TileGroup" and
            // cached like the tiles.
            ArrayList<TileContainerStub> nodes = IoUtils.cast(this.evalList("led.gui.TileGroup", "TileGroup"));
            this.tileGroups = new TypedList<TileContainerStub>(nodes);
        }
        return this.tileGroups;
    }

    @Override
    public boolean blocks(ViewObserver vd) {
        return this.removeListener(vd);
    }

    public ScreenController getArrangement() {
        // The scope is cached once found. A null result is looked up again on the next call.
        if (this.arrangementCache == null) {
            this.arrangementCache = (ScreenController) this.getScope("TileArrangement");
        }
        return this.arrangementCache;
    }

    public Task getCollectionWillShow() {
        if (this.collectionWillShow == null) {
            this.collectionWillShow = (Task) this.getScope("OnCollectionWillShow");
        }
        return this.collectionWillShow;
    }

    @Override
    protected View createView() {
        // The arrangement is attached with this element as its parent and no container. Its view
        // fills the parent and becomes this element's view.
        this.arrangementView = this.getArrangement();
        this.arrangementView.attachTo(this, null);
        this.arrangementView.getView().setLayoutParams(new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT));
        return this.arrangementView.getView();
    }

    @Override
    public List<Object> getChildren() {
        ArrayList<Object> nodes = new ArrayList<Object>();
        // Children are listed in this order: tiles, then tile groups, then the arrangement and the
        // will-show task when they exist.
        for(Object t: this.getTiles()) {
            nodes.add(t);
        }
        for(Object tg: this.getTileGroups()) {
            nodes.add(tg);
        }
        if (this.getArrangement() != null) {
            nodes.add(this.getArrangement());
        }
        if (this.getCollectionWillShow() != null) {
            nodes.add(this.getCollectionWillShow());
        }
        return nodes;
    }

    @Override
    public void reset() {
        // The arrangement view is reset first. Then every cache is dropped before the base reset,
        // so the next access evaluates the definition again.
        this.arrangementView.reset();
        this.arrangementView = null;
        this.tileGroupList = null;
        this.tiles = null;
        this.tileGroups = null;
        this.arrangementCache = null;
        this.collectionWillShow = null;
        super.reset();
    }

    private TypedList<TileView2> tiles;

    private TypedList<TileContainerStub> tileGroups;
    private ScreenController arrangementCache;
    private Task collectionWillShow;
    ArrayList<TypedList<TileContainerStub>> tileGroupList;

    ScreenController arrangementView = null;

    @Override
    void onLayoutReady() {
        // The arrangement is prepared once the layout is ready.
        this.getArrangement().prepare();
    }

    @Override
    public void onShown() {
        // Nothing happens until the element is initialized, so tiles are not notified before
        // doInit has given them their owner.
        if (!this.initialized)
            return;
        TypedList<TileView2> views = this.getTiles();
        for(int i = 0; i < views.size(); i++) {
            TileView2 t = views.getItem(i);
            t.onShown();
        }
    }

    void detach() {
        this.parentGUI = null;
        // The view is removed from the container that attach used, and the container reference is
        // cleared before the press state of each tile is reset.
        this.container.removeView(this.view);
        this.container = null;
        TypedList<TileView2> views = this.getTiles();
        for(int i = 0; i < views.size(); i++) {
            TileView2 t = views.getItem(i);
            t.setPressHeld(false);
        }
    }

}
