/*
 * Container GUI that wraps one child screen controller, the View field, in a RelativeLayout it
 * creates itself. attachTo attaches the container through doInit, then attaches the child inside
 * it, filling the whole layout, and only then marks the container attached. applyHidden prepares
 * the child. applyBackgroundColor paints an optionally rounded fill and, once the container is
 * attached, tells the child it was shown. reset clears the attached flag, resets the child and
 * drops all caches.
 */
package led.gui;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.PaintDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import app.android.GuiGlobals;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.event.Selection;
import app.event.SimpleSelection;

public class ViewContainer extends BaseGUI2 {
    /**
     * This flag is false while attachTo runs, so applyBackgroundColor skips the child's onShown
     * until attaching has finished.
     */
    boolean attached;
    private ScreenController childView;
    private Object titleCache;
    private Object subtitleCache;
    private Object iconCache;
    private Object colorCache;
    private Object sizeCache;
    private Object marginCache;
    private Object extraCache;

    public ViewContainer(ProfileType header, LedData source, Scope parent) {
        super(header, source, parent);
    }

    @Override
    public List<Object> getChildren() {
        ArrayList<Object> children = new ArrayList<>();
        if (getChildView() != null) {
            children.add(getChildView());
        }
        return children;
    }

    @Override
    public Selection findChild(String name) {
        if ("View".equals(name)) {
            return new SimpleSelection(getChildView(), false);
        } else {
            return SimpleSelection.empty();
        }
    }

    @Override
    public void applyHidden() {
        if(getChildView() != null){
            getChildView().prepare();
        }
    }

    @Override
    public void applyBackgroundColor() {
        final View v = getView();
        String color = getBackgroundColorValue();
        if (!color.isEmpty()) {
            try {
                // A 0x prefix is turned into #, so "0xFF3366" parses as #FF3366. An unparseable
                // value throws and is caught below, leaving the background unchanged.
                int hex = Color.parseColor(color.replaceFirst("0x", "#"));
                PaintDrawable d = new PaintDrawable();
                d.getPaint().setColor(hex);
                d.getPaint().setStyle(Paint.Style.FILL);
                float corner = (float)getRoundCornerRadiusValue();
                // Only a positive radius rounds the corners; zero or a negative value keeps them
                // square.
                if(corner > 0) {
                    d.setCornerRadius(corner);
                }

                NavigationDialog.setBackgroundCompat(v,d);
            }catch(Exception e){
                // bad color here
            }
        }
        if(attached && getChildView() != null)
            getChildView().onShown();
    }

    @Override
    public void reset() {
        attached = false;
        // The child is reset before being dropped, and getChildView then resolves it again from
        // View.
        if(childView!=null)
            childView.reset();
        childView = null;
        titleCache = null;
        subtitleCache = null;
        iconCache = null;
        colorCache = null;
        sizeCache = null;
        marginCache = null;
        extraCache = null;
    }

    public ScreenController getChildView() {
        if (childView == null) {
            childView = (ScreenController)getScope("View");
        }
        return childView;
    }

    @Override
    protected View createView() {
        return new RelativeLayout(GuiGlobals.getMainFrame().getContext());
    }
    @Override
    public void attachTo(ScreenController holder, ViewGroup container){
        attached=false;
        super.doInit(holder,container);
        if(getChildView() != null) {
            getChildView().attachTo(this,(ViewGroup)getView());
            // Layout params are set after the child's attachTo and make it fill the container in
            // both directions.
            getChildView().getView().setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        attached = true;
    }
}
