/*
 * Task that, when acted, looks up a PictureCapture child by the name in its TakePictureManagerName
 * field. If its Operation field equals takeAPicture, ignoring case, it starts a capture; any other
 * operation is reported as an error. Each field is evaluated once, cached, and then resolved
 * against the current environment on every read.
 */
package led.mobile;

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

public class PictureOperation extends ActScope implements Task {

    private Object operation;
    private Object pictureManagerName;

    public PictureOperation(ProfileType type, LedData data, Scope parent) {
        super(type, data, parent);
    }


    public String getOperation() {
        return getString(operationQuery(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Operation");
    }


    public LedData operationQuery(ValueResolver context) {
        if (operation == null) {
            operation = evalField("Operation");
        }

        return toNode(operation, context);
    }


    @Override
    public Selection findChild(String name) {
        return SimpleSelection.empty();
    }

    public LedData pictureManagerNameQuery(ValueResolver context) {
        if (pictureManagerName == null) {
            pictureManagerName = evalField("TakePictureManagerName");
        }

        return toNode(pictureManagerName, context);

    }

    public String getPictureManagerName() {
        return getString(pictureManagerNameQuery(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "TakePictureManagerName");

    }

    @Override
    public List<Object> getChildren() {
        return new ArrayList<Object>();
    }

    @Override
    public LedData doAct() {
        // The cast assumes the named child is a PictureCapture; the lookup happens before the
        // operation is checked, so it also runs for unknown operations.
        PictureCapture pictureManager = (PictureCapture) getChild(getPictureManagerName());
        String operation = getOperation();
        // The match ignores case, so takeAPicture, TAKEAPICTURE and takeapicture all start a
        // capture.
        if (operation.equalsIgnoreCase("takeAPicture")) {
            pictureManager.capturePicture();
        } else {
            getContext2().getContext().reportError(String.format("Unknown string operation: %s", operation));
        }
        // Returns the null instance in every branch; the picture itself arrives later through
        // PictureResultHandler.
        return LedData.getNullInstance();
    }
}
