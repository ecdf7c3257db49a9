package led.gui;

import java.util.ArrayList;
import java.util.List;

import app.core.LedData;
import app.core.ProfileType;
import app.core.ResolvedList;
import app.core.Scope;
import app.event.Selection;
import app.event.SimpleSelection;
import app.event.IoUtils;

/**
 * Controller whose "Controller" property is a list of FragmentContainers, which it exposes as a
 * multi-valued selection.
 */
public class ControllerListOperation extends BaseViewController2 {
  private ResolvedList<FragmentContainer> controllers;

  public ControllerListOperation(
      final ProfileType trivialType,
      final LedData handle,
      final Scope bindChainObject) {
    super(trivialType, handle, bindChainObject);
  }


  @Override
  public Selection findChild(final String relativePropertyPath) {
    final Selection result;

    if ("Controller".equals(relativePropertyPath)) {
      final ArrayList<Scope> params = new ArrayList<Scope>();
      final Iterable<FragmentContainer> vals = getControllers();
      for (final Scope val : vals) {
        params.add(val);
      }

      result = new SimpleSelection(params, true);
    } else {
      result = SimpleSelection.empty();
    }


    return result;
  }


  @Override
  public List<Object> getChildren() {
    final List<Object> result = new ArrayList<Object>();

    final Iterable<FragmentContainer> vals = getControllers();
    for (final Scope val : vals) {
      result.add(val);
    }

    return result;
  }


  public ResolvedList<FragmentContainer> getControllers() {
    if (controllers == null) {
      // The raw value has to unwrap to an ArrayList, or the unchecked cast fails here. The
      // resulting list is cached until the object is dropped.
      Object raw = resolveAll("Controller", false);
      ArrayList<FragmentContainer> unwrapped = (ArrayList<FragmentContainer>) IoUtils.cast(raw);
      controllers = new ResolvedList<FragmentContainer>(unwrapped);
    }

    return controllers;
  }
}
