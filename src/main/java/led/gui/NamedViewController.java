/*
 * Stands in for another fragment container found by reference, forwarding each FragmentContainer
 * call to the target that resolveTarget finds from XPath, or from the Name child when XPath is
 * empty. Name and XPath are evaluated lazily and cached in private fields, and the target is
 * resolved again on every call. reset and attachChild run their forward inside this node's scope,
 * guarded by the error report, with leaveScope and popParam in finally. When no target resolves,
 * getters answer null and lifecycle calls do nothing.
 */
package led.gui;

import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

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

public class NamedViewController extends BaseScope implements FragmentContainer {
    /**
     * These caches are never cleared in the shown code, so Name and XPath are each evaluated once
     * per instance unless evalField returns null.
     */
    private Object nameCache;
    private Object xpathCache;

    public NamedViewController(ProfileType header, LedData source, Scope parent) {
        super(header, source, parent);
    }

    // Resolves the target controller by XPath, or by name when no XPath is set.
    private FragmentContainer resolveTarget() {
        String xp = getXPath();
        Object target;
        if (xp.isEmpty()) {
            xp = getName();
            // Example: an empty XPath with Name "detail" resolves to the child named detail. A
            // non-empty XPath is resolved by PathResolver relative to this node, and a list result
            // uses only its first element.
            target = getChild(xp);
        } else {
            Selection sel = PathResolver.resolve(null, this, xp);
            if (sel.isEmpty()) {
                getContext2().getContext().reportError("No IViewController found at: " + xp);
                // Returning null makes the forwarding methods do nothing, but setFragment and
                // setParentController, which throw so that a task handing a fragment on ends before its commit.
                return null;
            }
            if (sel.isList()) {
                target = sel.getList().get(0);
            } else {
                target = sel.getValue();
            }
        }
        // A missing target or a non-container is reported and null is returned.
        if (!(target instanceof FragmentContainer)) {
            // A null target also lands here, since instanceof is false for null.
            getContext2().getContext().reportError("Not an IViewController at: " + xp);
            return null;
        }
        return (FragmentContainer) target;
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

    public String getXPath() {
        return getString(getXPathHandle(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "XPath");
    }



    @Override
    public void reset() {
        // reset is skipped entirely once an error report exists. Otherwise the target's reset runs
        // with this node's scope entered and its stack variables declared.
        if (!getContext2().getContext().hasErrorReport()) {
            boolean  pushed = enterScope();
            declareStackVars(getSourceNode());
            try {
               refreshController();
            } catch (Exception e) {
                getContext2().getContext().reportError("NamedIViewController.updateViewController failed: " + IoUtils.stackTraceToString(e));
                DefaultLogSink.getInstance().logException(e);
            } finally {
                // Pops this scope before the parameter, mirroring enterScope. If a different
                // instance comes back, that is reported, not thrown.
                if (getContext2().getContext().leaveScope() != this) {
                    getContext2().getContext().reportError("NamedIViewController.updateViewController popped a different instance");
                }
                if (pushed) {
                    getContext2().getContext().popParam();
                }
            }
        }
    }

    @Override
    public FragmentTransaction getFragment() {
        FragmentContainer target = resolveTarget();
        return target == null ? null : target.getFragment();
    }

    @Override
    public FragmentContainer getParentController() {
        FragmentContainer target = resolveTarget();
        return target == null ? null : target.getParentController();
    }

    @Override
    public void setFragment(FragmentTransaction val) {
         resolveTarget().setFragment(val);
    }

    public LedData getXPathHandle(ValueResolver handle) {
        if (xpathCache == null) {
            xpathCache = evalField("XPath");
        }
        return toNode(xpathCache, handle);
    }

    /**
     * reset wraps this method; calling refreshController directly skips the scope entry and the
     * error guard.
     */
    public void refreshController() {
        FragmentContainer target = resolveTarget();
        if (target != null) target.reset();
    }

    @Override
    public void setParentController(FragmentContainer child) {
        resolveTarget().setParentController(child);
    }

    @Override
    public Selection findChild(String name) {

        return SimpleSelection.empty();
    }

    @Override
    public List<Object> getChildren() {

        return new ArrayList<>();
    }

    @Override
    public void onAppear() {
        FragmentContainer target = resolveTarget();
        if (target != null) target.onAppear();
    }

    @Override
    public void onDisappear() {
        FragmentContainer target = resolveTarget();
        if (target != null) target.onDisappear();
    }

    @Override
    public void removeFragment(FragmentTransaction fragment) {

        // The transaction is passed through unchanged; with no target, the removal is skipped.
        FragmentContainer target = resolveTarget();
        if (target != null) target.removeFragment(fragment);
    }

    @Override
    public void attachChild(FragmentContainer child, FrameLayout l ){
        // Wraps initController the same way as reset, turning any exception into an error report
        // with its stack trace.
        if (!getContext2().getContext().hasErrorReport()) {
            boolean  pushed = enterScope();
            declareStackVars(getSourceNode());
            try {
                initController(child, l);
            } catch (Exception e) {
                getContext2().getContext().reportError("NamedIViewController.init failed: " + IoUtils.stackTraceToString(e));
                DefaultLogSink.getInstance().logException(e);
            } finally {
                if (getContext2().getContext().leaveScope() != this) {
                    getContext2().getContext().reportError("NamedIViewController.init popped a different instance");
                }
                if (pushed) {
                    getContext2().getContext().popParam();
                }
            }
        }
    }
    /**
     * holder is the container being attached, and it is passed unchanged to the target's
     * attachChild.
     */
    public void initController(FragmentContainer holder, FrameLayout container) {
        FragmentContainer target = resolveTarget();
        if (target != null) target.attachChild(holder,container);
    }
 }
