/*
 * Scope pairing a Title text with an Action task; both are looked up on first use and cached.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

/**
 * A Title with the Action it stands for, as shown on a dialog button.
 */
public class TitleAction extends BaseScope {
    private Object title;
    private Task action;

    public TitleAction(ProfileType header, LedData source, Scope parent) {
        super(header, source, parent);
    }

    public String getTitle() {
        // Evaluated once; the cached result is re-read against the current environment on every
        // call.
        if (title == null) title = evalField("Title");
        ValueResolver env = getContext2().getContext().getEnvironment();
        return getString(toNode(title, env), env, "Title");
    }

    public Task getAction() {
        // The Action scope must be a Task; a null result is not cached, so the lookup repeats
        // until one is found.
        if (action == null) action = (Task) getScope("Action");
        return action;
    }

    @Override
    public Selection findChild(String name) {
        if ("Action".equals(name)) {
            // The selection is built even when no Action exists.
            return new SimpleSelection(getAction(), false);
        }
        return SimpleSelection.empty();
    }

    @Override
    public List<Object> getChildren() {
        List<Object> children = new ArrayList<>();
        // Children hold the Action only when it exists, so an action-less title reports none.
        if (getAction() != null) children.add(getAction());
        return children;
    }
}
