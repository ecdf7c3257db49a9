/*
 * A task that starts or stops the animation of a named progress child. doAct looks up the child
 * named by IndicatorName, reads Operation and calls start or stop on that child. Both attributes
 * are evaluated once and cached.
 */
package led.gui;

import app.core.ActScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Task;
import app.event.Selection;
import app.event.SimpleSelection;

import java.util.ArrayList;
import java.util.List;

public class IndicatorGUI extends ActScope implements Task {

  public IndicatorGUI(ProfileType profile, LedData actual, app.core.Scope parent) {
    super(profile, actual, parent);
  }

  private Object indicatorNameAttr;

  public String getIndicatorName() {
    return getString(getIndicatorNameAttr(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "IndicatorName");
  }

  public LedData getIndicatorNameAttr(app.core.ValueResolver context) {
    if(indicatorNameAttr == null) {
      indicatorNameAttr = evalField("IndicatorName");
    }
    return toNode(indicatorNameAttr, context);
  }

  // don't have any children...
  @Override
  public Selection findChild(String name) {
    return SimpleSelection.empty();
  }


  private Object operationAttr;


  public LedData getOperationAttr(app.core.ValueResolver context) {
    if(operationAttr == null) {
      operationAttr = evalField("Operation");
    }
    return toNode(operationAttr, context);
  }

  public String getOperation() {
    return getString(getOperationAttr(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Operation");
  }

  @Override
  public List<Object> getChildren()
  {
    return new ArrayList<Object>();
  }


  @Override
  public LedData doAct()
  {
    // The cast to ProgressGUI happens before the operation is checked, so it applies whatever
    // Operation holds.
    ProgressGUI indicator = (ProgressGUI) this.getChild(this.getIndicatorName());
    String operation = this.getOperation();

    // Matching ignores case, so StartAnimation starts. Any other text is reported as an error and
    // the indicator is left alone.
    if(operation.equalsIgnoreCase("stopAnimation")) {
      indicator.stop();
    }
    else if(operation.equalsIgnoreCase("startAnimation")) {
      indicator.start();
    }
    else
      getContext2().getContext().reportError(String.format("Unknown string operation: %s", operation));

    // The null LedData instance is returned in every case, including after an error.
    return LedData.getNullInstance();
  }

}
