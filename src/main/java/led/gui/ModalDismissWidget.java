package led.gui;

import app.android.GuiGlobals;
import app.android.MainActivity;
import app.core.ActScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.event.Selection;
import app.event.SimpleSelection;
import app.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Task that closes a modal: it takes the fragment out of the target container, hands it back to
 * the parent container and commits.
 */
public class ModalDismissWidget extends ActScope implements Task {

    private FragmentContainer targetController;

    public ModalDismissWidget(ProfileType pt, LedData sourceNode, Scope parentScope) {
        super(pt, sourceNode, parentScope);
    }

    public FragmentContainer getTargetController() {
        if (null == targetController) {
            targetController = (FragmentContainer) getScope("TargetController");
        }
        return targetController;
    }

    @Override
    public Selection findChild(String path) {
        if ("TargetController".equals(path)) {
            return new SimpleSelection(getTargetController(), false);
        } else {
            return SimpleSelection.empty();
        }
    }

    @Override
    public List<Object> getChildren() {
        ArrayList list = new ArrayList();
        if (null != getTargetController()) {
         list.add(getTargetController());
        }
        return list;
    }

    /**
     * this removes modal dialog from stack and restores original fragment
     */
    @Override
    public LedData doAct() {
        AppLogger.getInstance().info("dismiss modal", "dismiss modal");
        FragmentContainer targetCont = getTargetController();
        // The target controller must exist and have a parent; otherwise this dereferences null.
        FragmentContainer parentCont = targetCont.getParentController();
        android.support.v4.app.FragmentTransaction ft = targetCont.getFragment();

        targetCont.removeFragment(ft);

        // The fragment is moved to the parent before the parent is reset, and the commit is
        // deferred to MainActivity, which may run it later. The parent is attached again first:
        // removing its fragment reset its view.
        parentCont.attachChild(parentCont.getParentController(), GuiGlobals.getMainFrame());
        parentCont.setFragment(ft);
        parentCont.reset();

        MainActivity.commitOrRunLater(ft, targetCont, parentCont);
        return LedData.getNullInstance();
    }

}
