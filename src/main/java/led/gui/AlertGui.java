/*
 * Runs a scripted operation on a named dialog: doAct reads AlertName, finds that child as a
 * DialogGUI, and then dismisses it, shows it, or sets its progress from Value, depending on
 * Operation. Each of the three field expressions is evaluated lazily through evalField and cached
 * in a private field. On every read, the cached expression is turned into a node against the
 * current environment.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;

import app.core.ActScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;
import app.log.AppLogger;

public class AlertGui extends ActScope implements Task {
    /**
     * These cached raw expressions are private and set only when null, so each is evaluated once
     * per instance, or again if evalField yielded null.
     */
    private Object alertName;
    private Object operation;
    private Object value;

    public AlertGui(ProfileType header, LedData source, Scope parent) {
        super(header, source, parent);
    }

    public String getAlertName() {
        return getString(getAlertNameHandle(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "AlertName");
    }

    public LedData getAlertNameHandle(ValueResolver handle) {
        if (alertName == null) {
            alertName = evalField("AlertName");
        }
        return toNode(alertName, handle);
    }

    @Override
    public Selection findChild(String name) {

        return SimpleSelection.empty();
    }

    public LedData getOperationHandle(ValueResolver handle) {
        if (operation == null) {
            operation = evalField("Operation");
        }
        return toNode(operation, handle);
    }

    public LedData getValueHandle(ValueResolver handle) {
        if (value == null) {
            value = evalField("Value");
        }
        return toNode(value, handle);
    }

    @Override
    public List<Object> getChildren() {

        return new ArrayList<>();
    }

    public String getOperation() {
        return getString(getOperationHandle(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Operation");
    }

    public double getValue() {
        return getDouble(getValueHandle(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Value");
    }

    @Override
    public LedData doAct() {
        String name = getAlertName();
        DialogGUI alert = (DialogGUI) getChild(name);
        String ops = getOperation();
        AppLogger.getInstance().info("Alert","AlertOp:   --"+ops+"-- on --" + name);
        // The operation match ignores case, so "SHOW" and "show" both call show(). Value is read
        // only for updateProgress, and any other string is reported as an error rather than
        // thrown.
        if (ops.equalsIgnoreCase("dismiss"))
            alert.dismiss();
        else if (ops.equalsIgnoreCase("show"))
            alert.show();
        else if (ops.equalsIgnoreCase("updateProgress"))
            alert.setProgress(getValue());
        else
            getContext2().getContext().reportError(String.format("Unknown string operation: %s", ops));
        // Every branch, including the error report, ends here with the null instance as the task
        // result.
        return LedData.getNullInstance();
    }
}
