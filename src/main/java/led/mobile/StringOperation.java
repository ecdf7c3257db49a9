/*
 * Task that dispatches on its Operation field, ignoring case. encode calls startScan on the named
 * ScanFunction with the Content and Path values, decode shows that manager's scan dialog, and
 * anything else reports an error. Each of Content, Operation, Path and ScanManagerName is
 * evaluated once with evalField, cached, and then converted with toNode against the environment
 * passed in on every read.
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

public class StringOperation extends ActScope implements Task {

    private Object content;
    private Object operation;
    private Object path;
    private Object scanManagerName;

    public StringOperation(ProfileType type, LedData data, Scope parent) {
        super(type, data, parent);
    }


    public String getContent() {
        return getString(contentQuery(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Content");
    }


    /**
     * A null cache means the field has not been evaluated yet, so if evalField returns null it
     * runs again on each call.
     */
    public LedData contentQuery(ValueResolver context) {
        if (content == null) {
            content = evalField("Content");
        }

        return toNode(content, context);
    }

    @Override
    public Selection findChild(String name) {
        return SimpleSelection.empty();
    }

    public LedData operationQuery(ValueResolver context) {
        if (operation == null) {
            operation = evalField("Operation");
        }

        return toNode(operation, context);
    }

    public LedData pathQuery(ValueResolver context) {
        if (path == null) {
            path = evalField("Path");
        }

        return toNode(path, context);
    }



    public String getOperation() {
        return getString(operationQuery(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Operation");
    }


    public LedData scanManagerNameQuery(ValueResolver context) {
        if (scanManagerName == null) {
            scanManagerName = evalField("ScanManagerName");
        }

        return toNode(scanManagerName, context);
    }

	public String getPath() {
		return getString(pathQuery(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Path");
	}


	public String getScanManagerName() {
        return getString(scanManagerNameQuery(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "ScanManagerName");
    }



    @Override
    public List<Object> getChildren() {
        return new ArrayList<Object>();
    }

    @Override
    public LedData doAct() {
        // The manager is looked up and cast to ScanFunction before the operation is checked, so
        // the lookup and the cast also happen for an unknown operation.
        ScanFunction manager = (ScanFunction) getChild(getScanManagerName());
        String operation = getOperation();
        if (operation.equalsIgnoreCase("encode")) {
            manager.startScan(getContent(), getPath());
        }
        else if (operation.equalsIgnoreCase("decode")) {
            // The decode branch reads neither Content nor Path.
            manager.showScanDialog("QR_CODE_MODE");
        }else {
            getContext2().getContext().reportError(String.format("Unknown string operation: %s", operation));
        }
        // Returns the null instance in every branch; a decoded result comes back later through
        // ScanCallback and the OnGetScan task.
        return LedData.getNullInstance();
    }
}
