/*
 * Reads breakpoint commands from its source data. An Operation of ADD uses FileId and Line, REMOVE
 * uses BreakpointId, and any other operation is reported as an error on the current context. Each
 * field is evaluated once by evalField and cached as a raw value, then converted with the current
 * environment whenever an eval method reads it. It has no child scopes, so findChild and
 * getChildren always return empty results.
 */
package led.crux;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.ActScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

public class Breakpoint extends ActScope implements Task {

    private Object operation; // Cache variable used by getOperation
    private Object fileId; // Cache variable used by getFileId
    private Object line; // Cache variable used by getLine
    private Object breakpointId; // Cache variable used by getBreakpointId

    public Breakpoint(ProfileType profileType, LedData data, Scope topScope) {
        super(profileType, data, topScope);
    }

    public String evalOperation() {
        // The same environment both converts the cached field and reads it as a string.
        return getString(this.getOperation(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Operation");
    }

    public LedData getOperation(ValueResolver resolver) {
        // The null check means a field that evaluates to null is not kept and is evaluated again
        // on the next call. The FileId, Line and BreakpointId getters follow the same rule.
        if (this.operation == null) {
            this.operation = evalField("Operation");
        }

        return toNode(this.operation, resolver);
    }

    @Override
    public Selection findChild(String cmd) {
        return SimpleSelection.empty();
    }

    public LedData getFileId(ValueResolver resolver) {
        if (this.fileId == null) {
            this.fileId = evalField("FileId");
        }

        return toNode(this.fileId, resolver);
    }

    public LedData getLine(ValueResolver resolver) {
        if (this.line == null) {
            this.line = evalField("Line");
        }

        return toNode(this.line, resolver);
    }

    public String evalFileId() {
        return getString(this.getFileId(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "FileId");
    }

    public LedData getBreakpointId(ValueResolver resolver) {
        if (this.breakpointId == null) {
            this.breakpointId = evalField("BreakpointId");
        }

        return toNode(this.breakpointId, resolver);
    }

    public int evalLine() {
        // Line is the only field read through getInteger; the other three are read as strings.
        return getInteger(this.getLine(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Line");
    }

    public String evalBreakpointId() {
        return getString(this.getBreakpointId(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "BreakpointId");
    }

    @Override
    public List<Object> getChildren() {
        List<Object> children = new ArrayList<Object>();
        return children;
    }

    @Override
    protected LedData doAct() {
        // The operands are evaluated, but no breakpoint is set or removed here
        String operation = evalOperation().toUpperCase(Locale.ENGLISH);
        switch (operation) {
            case "ADD":
               
                
                String fileId = evalFileId();
                int line = evalLine();
               
                return LedData.getNullInstance();
            case "REMOVE":
                String breakpointId = evalBreakpointId();
               
                break;
            default:
                // An unknown operation is reported rather than thrown, and execution falls through
                // to the same null result the other cases return.
                getContext2().getContext().reportError("Unknown breakpoint operation: "+operation);
                break;
        }
        return LedData.getNullInstance();
    }

}
