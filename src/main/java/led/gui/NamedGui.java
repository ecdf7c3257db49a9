/*
 * Stands in for another screen controller found by reference. Every ScreenController call is
 * forwarded to the target that resolveTarget finds from the XPath field, or from the Name child
 * when XPath is empty. Name and XPath are evaluated lazily and cached until reset, while the
 * target itself is resolved afresh on each forwarded call. prepare and attachTo first check that
 * no error is already reported, then enter this scope, declare its stack variables and run the
 * forward, leaving the scope and popping the parameter in finally. When no target resolves, calls
 * do nothing and queries return neutral values.
 */
package led.gui;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.android.GuiGlobals;
import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.IoUtils;
import app.event.PathResolver;
import app.event.Selection;
import app.event.SimpleSelection;
import app.log.AppLogger;
import app.log.Logger2;

public class NamedGui extends BaseScope implements ScreenController {
    private Object nameCache;
    private Object xpathCache;
    /**
     * Holds the last resolved target; resolveTarget sets it and reset clears it, but every
     * forwarding method uses resolveTarget's return value rather than reading this field.
     */
    private ScreenController delegate = null;

    public NamedGui(ProfileType header, LedData source, Scope parent) {
        super(header, source, parent);
    }

    // Resolves the target GUI by XPath, or by name when no XPath is set.
    private ScreenController resolveTarget() {
        String xp = getXPath();
        Object target;
        // Example: XPath "" with Name "main" looks up the child named main, while XPath "a/b" goes
        // through PathResolver relative to this node instead.
        if (xp.isEmpty()) {
            xp = getName();
            target = getChild(xp);
        } else {
            Selection sel = PathResolver.resolve(null, this, xp);
            if (sel.isEmpty()) {
                getContext2().getContext().reportError("No IGUI found at: " + xp);
                // Null is returned here, and the forwarding methods then do nothing.
                return null;
            }
            // A list selection forwards to its first element only.
            if (sel.isList()) {
                target = sel.getList().get(0);
            } else {
                target = sel.getValue();
            }
        }
        // A missing target or a non-controller is reported and null is returned, so the
        // forwarding methods do nothing.
        if (!(target instanceof ScreenController)) {
            getContext2().getContext().reportError("Not an IGUI at: " + xp);
            Logger2 log = AppLogger.getInstance();
            if (target == null) {
                log.error("NamedIGUI", "gui is null");
            } else {
                log.error("NamedIGUI", "hmpf...");
            }
            return null;
        }
        delegate = (ScreenController) target;
        return delegate;
    }

    @Override
    public List<Object> getChildren() {

        return new ArrayList<>();
    }

    public String getName() {
        return getString(getNamedHandle(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Name");
    }

    public LedData getNamedHandle(ValueResolver handle) {
        if (nameCache == null) {
            nameCache = evalField("Name");
        }
        return toNode(nameCache, handle);
    }

    @Override
    public void reset() {
        // Clearing the caches makes the next call re-evaluate Name and XPath, so a changed source
        // expression takes effect.
        delegate = null;
        nameCache = null;
        xpathCache = null;
    }

    @Override
    public void prepare() {
        if (!getContext2().getContext().hasErrorReport()) {
            // enterScope reports whether a parameter was pushed. The finally block pops it only in
            // that case, which keeps push and pop paired even when refreshContent throws.
            boolean pushed = enterScope();
            declareStackVars(getSourceNode());
            try {
                refreshContent();
            } catch (Exception e) {
                getContext2().getContext().reportError("NamedIGUI.updateContent failed: " + IoUtils.stackTraceToString(e));
                DefaultLogSink.getInstance().logException(e);
            } finally {
                // leaveScope must hand back this instance. A different one means the scope stack
                // got out of step during refreshContent, and that is reported rather than thrown.
                if (getContext2().getContext().leaveScope() != this) {
                    getContext2().getContext().reportError("NamedIGUI.updateContent popped a different instance");
                }
                if (pushed) {
                    getContext2().getContext().popParam();
                }
            }
        }
    }

    @Override
    public void handleEvent(VisibilityEvent visibility, Object event) {
        ScreenController target = resolveTarget();
        if (target != null) target.handleEvent(visibility, event);
    }

    @Override
    public int[] getMargins() {
        ScreenController target = resolveTarget();
        // Without a target, margins fall back to GuiGlobals' zero insets, and width and height
        // below fall back to -1.
        return target == null ? GuiGlobals.getZeroInsets() : target.getMargins();
    }

    @Override
    public Selection findChild(String name) {

        return SimpleSelection.empty();
    }

    /**
     * Forwards to the target's attachTo; attachTo below wraps this call in the scope handling.
     */
    public void setContent(ScreenController holder, ViewGroup view) {
        ScreenController target = resolveTarget();
        if (target != null) target.attachTo(holder, view);
    }

    public String getXPath() {
        return getString(getXPathHandle(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "XPath");
    }

    @Override
    public void notifyEvent(VisibilityEvent visibility,Object event) {
        ScreenController target = resolveTarget();
        if (target != null) target.notifyEvent(visibility, event);
    }
    public LedData getXPathHandle(ValueResolver handle) {
        if (xpathCache == null) {
            xpathCache = evalField("XPath");
        }
        return toNode(xpathCache, handle);
    }

    /**
     * prepare calls this inside the entered scope, so the target prepares with this node's stack
     * variables declared.
     */
    public void refreshContent() {
        ScreenController target = resolveTarget();
        if (target != null) target.prepare();
    }

    @Override
    public boolean blocks(ViewObserver trigger) {

       ScreenController target = resolveTarget();
       // With no target, blocks, accepts and isShowing all answer false.
       return target != null && target.blocks(trigger);
    }

    @Override
    public boolean accepts(ViewObserver trigger) {
       ScreenController target = resolveTarget();
       return target != null && target.accepts(trigger);
    }

    @Override
    public void setHidden(boolean value){
        ScreenController target = resolveTarget();
        if (target != null) target.setHidden(value);
    }
    @Override
    public boolean isShowing() { ScreenController target = resolveTarget(); return target != null && target.isShowing(); }

    @Override
    public void onDetach() {
        ScreenController target = resolveTarget();
        if (target != null) target.onDetach();
    }

    @Override
    public void onShown() { ScreenController target = resolveTarget();
        if (target != null) target.onShown();
    }

    @Override
    public int getWidthDp() { ScreenController target = resolveTarget();
        return target == null ? -1 : target.getWidthDp();
    }

    @Override
    public int getHeightDp() { ScreenController target = resolveTarget();
        return target == null ? -1 : target.getHeightDp();
    }
    @Override
    public View getView() { ScreenController target = resolveTarget();
        // A null view is returned when no target resolves.
        return target == null ? null : target.getView();
    }

    @Override
    public void attachTo(ScreenController holder, ViewGroup container) {
        // Uses the same scope discipline as prepare: nothing happens if an error report already
        // exists, and any exception becomes an error report with its stack trace instead of
        // propagating.
        if (!getContext2().getContext().hasErrorReport()) {
            boolean  pushed = enterScope();
            declareStackVars(getSourceNode());
            try {
                setContent(holder,container);
            } catch (Exception e) {
                getContext2().getContext().reportError("NamedIGUI.updateContent failed: " + IoUtils.stackTraceToString(e));
                DefaultLogSink.getInstance().logException(e);
            } finally {
                if (getContext2().getContext().leaveScope() != this) {
                    getContext2().getContext().reportError("NamedIGUI.updateContent popped a different instance");
                }
                if (pushed) {
                    getContext2().getContext().popParam();
                }
            }
        }

    }
}
