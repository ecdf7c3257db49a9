/*
 * Builds its two children from the source: RootController through getScope, and BackFromRoot by
 * instantiating a class named from the node's t attribute. getChildren lists whichever children
 * are present, and findChild returns them by exact name. Every delegated call dereferences
 * getRootController() directly, so RootController must resolve.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import app.core.LedData;
import app.core.ProfileRegistry;
import app.core.ProfileType;
import app.core.Scope;
import app.event.SimpleSelection;
import app.event.Selection;

/**
 * Navigation controller with a root controller and an optional back action, both loaded lazily
 * from the source. It shows its root controller: layout, fragment and visibility calls go to it.
 */
public class RootNavController extends BaseViewController2 {
    private FragmentContainer root;
    private TitleAction back;

    public RootNavController(ProfileType header, LedData source, Scope parent) {
        super(header, source, parent);
    }

    @Override
    public List<Object> getChildren() {
        ArrayList<Object> children = new ArrayList<>();
        if (getRootController() != null) {
            children.add(getRootController());
        }
        if (getBackAction() != null) {
            children.add(getBackAction());
        }
        return children;
    }

    @Override
    public Selection findChild(String name) {
        if ("RootController".equals(name)) {
            return new SimpleSelection(getRootController(), false);
        } else if ("BackFromRoot".equals(name)) {
            return new SimpleSelection(getBackAction(), false);
        } else {
            return SimpleSelection.empty();
        }
    }

    public FragmentContainer getRootController() {
        if (root == null) {
            root = (FragmentContainer) getScope("RootController");
        }
        return root;
    }

    public TitleAction getBackAction() {
        if (back == null) {
            // An absent BackFromRoot returns null without caching, so the node is looked up again
            // on each call.
            LedData node = getSourceNode().getFirst("BackFromRoot");
            if (node.isEmpty()) return null;
            String typeName = node.getStringValue("t");
            // Example: no t attribute gives led.gui.TitledAction, and t = "gui.Menu" gives
            // led.gui.Menu. The instance is created with this node as parent and cast to
            // TitleAction.
            String className = typeName == null ? "led.gui.TitledAction" : "led." + typeName;
            back = (TitleAction) ProfileRegistry.getInstance().instantiateType(className, node, this);
        }
        return back;
    }

    @Override
    protected void ensureLayoutRequirements(FrameLayout layout) {
        // This controller is passed as the holder, so the root attaches itself under this one in
        // the given layout.
        getRootController().attachChild(this, layout);
    }

    /**
     * There is nothing specific to initialise here; all setup goes through the root in
     * ensureLayoutRequirements.
     */
    @Override
    protected void initSpecific(Context ctx) {
    }

    @Override
    public FragmentTransaction getFragment() {
        return getRootController().getFragment();
    }

    @Override
    public void setFragment(FragmentTransaction transaction) {
        getRootController().setFragment(transaction);
    }

    @Override
    public void removeFragment(FragmentTransaction transaction) {
        getRootController().removeFragment(transaction);
    }

    @Override
    public void onAppear() {
        getRootController().onAppear();
    }

    @Override
    public void onDisappear() {
        getRootController().onDisappear();
    }

    @Override
    public void onUpdate() {
        // An update resets the root controller rather than updating it.
        getRootController().reset();
    }
}
