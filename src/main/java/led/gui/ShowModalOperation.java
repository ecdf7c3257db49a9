/*
 * Task that moves the shown fragment from the OpensOnController container to the TargetController
 * container. Both containers are resolved from their properties on first use and cached, and
 * findChild and getChildren expose them. doAct takes the transaction from the opens-on container,
 * removes that container's fragment, adds the target's, and lets MainActivity commit the
 * transaction or run it later.
 */
package led.gui;

import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import app.android.MainActivity;
import app.core.ActScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.event.Selection;
import app.event.SimpleSelection;
import app.log.AppLogger;

public class ShowModalOperation extends ActScope implements Task {
  private FragmentContainer targetController;
  private FragmentContainer opensOnController;

  public ShowModalOperation(ProfileType type, LedData source, Scope parent) {
    super(type, source, parent);
  }


  public FragmentContainer getTargetController() {
    if (targetController == null) {
      targetController = (FragmentContainer) getScope("TargetController");
    }

    return targetController;
  }


  @Override
  public Selection findChild(String name) {
    // Any name other than the two controller properties gives an empty selection.
    return "TargetController".equals(name) ? new SimpleSelection(getTargetController(), false) : ("OpensOnController".equals(name) ? new SimpleSelection(getOpensOnController(), false) : SimpleSelection.empty());
  }


  public FragmentContainer getOpensOnController() {
    if (opensOnController == null) {
      opensOnController = (FragmentContainer) getScope("OpensOnController");
    }

    return opensOnController;
  }


  @Override
  public List<Object> getChildren() {
    ArrayList<Object> children = new ArrayList<Object>();

    if (getTargetController() != null) {
      children.add(getTargetController());
    }

    if (getOpensOnController() != null) {
      children.add(getOpensOnController());
    }
    return children;
  }


  @Override
  public LedData doAct() {
    AppLogger.getInstance().info("show modal", "show modal");


    FragmentContainer target = getTargetController();
    FragmentContainer modal = getOpensOnController();
    // The modal becomes the target's parent controller before its fragment is moved.
    target.setParentController(modal);

    // The same transaction carries both the removal and the addition, so the swap is applied as
    // one step.
    final FragmentTransaction trans = modal.getFragment();
    modal.removeFragment(trans);
    target.setFragment(trans);

    MainActivity.commitOrRunLater(trans, modal, target);

    return LedData.getNullInstance();
  }
}
