/*
 * Horizontal ProgressBar widget whose bar follows the Progress expression; it also holds a list of
 * TitledAction items exposed as children. The value is pushed to the bar both when the widget
 * stops being hidden and when layout is ready, each time through a posted Runnable.
 */
package led.gui;

import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import app.android.GuiGlobals;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.TypedList;
import app.core.ValueResolver;
import app.event.IoUtils;
import app.event.Selection;
import app.event.SimpleSelection;

public class ProgressGui extends BaseGUI2 {
    /**
     * Raw Progress result from the first evalField call, cached; only toNode runs again per read.
     */
    private Object progress;
    /**
     * TitledAction items, built on first use and kept.
     */
    private TypedList<TitleAction> items;

    public ProgressGui(ProfileType header, LedData source, Scope parent) {
        super(header, source, parent);

    }
    @Override
    public void applyHidden() {
        super.applyHidden();
        ((ProgressBar)view).setIndeterminate(false);
        postProgress(getProgress());
    }

    public double getProgress() {
        return getDouble(getProgressHandle(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Progress");
    }

    /**
     * The cached expression is resolved against the given resolver each call, so the value can
     * change with the environment.
     */
    public LedData getProgressHandle(ValueResolver handle) {
        if (progress == null) {
            progress = evalField("Progress");
        }
        return toNode(progress, handle);
    }

    void postProgress(double val) {
        // Truncates toward zero, e.g. 42.9 becomes 42 and -0.5 becomes 0.
        final int value=(int)val;
        // The Handler binds to the calling thread's Looper, so the bar is updated in a later pass
        // of that thread's message loop, not inside this call.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                applyProgress(value);
            }
        });
    }

    @Override
    public Selection findChild(String name) {
        // Only "TitledAction" resolves; the items are copied into a new list for the selection.
        if ("TitledAction".equals(name)) {
            ArrayList<Object> allChildren = new ArrayList<>();
            for (TitleAction child : getItems()) {
                allChildren.add(child);
            }
            return new SimpleSelection(allChildren, true);
        } else {
            return SimpleSelection.empty();
        }
    }

    void applyProgress(int val){
        ((ProgressBar)view).setProgress(val);
    }
    @Override
    void onLayoutReady(){
        postProgress(getProgress());
    }
    public TypedList<TitleAction> getItems() {
        if (items == null) {
            // Items are built from TitledAction entries and cast to TitleAction.
            ArrayList<?> evaluable = IoUtils.cast(evalList("led.gui.TitledAction", "TitledAction"));
            items = new TypedList<>((ArrayList<TitleAction>) evaluable);
        }
        return items;
    }
    @Override
    public View createView() {
        return new ProgressBar(GuiGlobals.getMainFrame().getContext(),null,android.R.attr.progressBarStyleHorizontal);
    }

    @Override
    public List<Object> getChildren() {
        ArrayList<Object> children = new ArrayList<>();
        for (TitleAction child : getItems()) {
            children.add(child);
        }
        return children;
    }
}
