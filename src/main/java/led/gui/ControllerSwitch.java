/*
 * Moves a fragment from one controller to another as a task. doAct takes the transaction held by
 * OnController, has PushedController attach under OnController in the main frame and take the
 * transaction, commits it through MainActivity, and then resets PushedController. The three
 * controllers are resolved lazily by getScope and cached. PoppedController is used only by
 * getChildren and findChild. getChildren skips controllers that resolve to null, while findChild
 * wraps the value even when it is null.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;

import app.android.GuiGlobals;
import app.android.MainActivity;
import app.core.ActScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.event.Selection;
import app.event.SimpleSelection;

public class ControllerSwitch extends ActScope implements Task {

    /**
     * Each controller is cached only once it is non-null, so a missing scope is looked up again on
     * every call.
     */
    private FragmentContainer onController;
    private FragmentContainer pushedController;
    private FragmentContainer poppedController;

    public ControllerSwitch(ProfileType header, LedData source, Scope parent) {
        super(header, source, parent);
    }

    public FragmentContainer getOnController() {
        if (onController == null) {
            onController = (FragmentContainer) getScope("OnController");
        }
        return onController;
    }



    @Override
    public List<Object> getChildren() {
        ArrayList<Object> children = new ArrayList<>();
        if (getOnController() != null) {
            children.add(getOnController());
        }
        if (getPushedController() != null) {
            children.add(getPushedController());
        }
        if (getPoppedController() != null) {
            children.add(getPoppedController());
        }
        return children;
    }

    @Override
    public Selection findChild(String name) {
        // Names are matched exactly, case included; an unknown name yields an empty selection.
        if ("OnController".equals(name)) {
            return new SimpleSelection(getOnController(), false);
        } else if ("PushedController".equals(name)) {
            return new SimpleSelection(getPushedController(), false);
        } else if ("PoppedController".equals(name)) {
            return new SimpleSelection(getPoppedController(), false);
        } else {
            return SimpleSelection.empty();
        }
    }

    public FragmentContainer getPushedController() {
        if (pushedController == null) {
            pushedController = (FragmentContainer)getScope("PushedController");
        }
        return pushedController;
    }

    public FragmentContainer getPoppedController() {
        if (poppedController == null) {
            poppedController = (FragmentContainer)getScope("PoppedController");
        }
        return poppedController;
    }

    /**
     * Order matters: the fragment is taken from the source and removed before the target, attached
     * under the source in the main frame, receives it; then the pushed controller is reset.
     */
    @Override
    public LedData doAct() {
        FragmentContainer cfrom = getOnController();
        FragmentContainer cto = getPushedController();
        // The same transaction object passes from the source to the target. cfrom and cto must
        // both resolve, since neither is checked for null.
        android.support.v4.app.FragmentTransaction trans = cfrom.getFragment();
        cfrom.removeFragment(trans);
        cto.attachChild(cfrom, GuiGlobals.getMainFrame());
        cto.setFragment(trans);
        MainActivity.commitOrRunLater(trans, cfrom, cto);
        cto.reset();
        return LedData.getNullInstance();
    }
}
