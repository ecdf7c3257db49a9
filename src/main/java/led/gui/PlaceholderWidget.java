/*
 * Implements Task with no children, resolving no child paths, and returning null from doAct, so
 * running it performs no action and yields no LedData.
 */
package led.gui;

import app.core.ActScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.event.Selection;
import app.event.SimpleSelection;

import java.util.ArrayList;
import java.util.List;

public class PlaceholderWidget extends ActScope implements Task {

    public PlaceholderWidget(ProfileType pt, LedData sourceNode, Scope parentScope) {
        super(pt, sourceNode, parentScope);
    }

    @Override
    public Selection findChild(String path) {
        return SimpleSelection.empty();
    }

    @Override
    public List<Object> getChildren() {
        return new ArrayList<>();
    }

    @Override
    public LedData doAct() {
        return null;
    }
}
