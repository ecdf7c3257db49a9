package led.gui;

import java.util.ArrayList;
import java.util.List;

import app.core.Evaluable;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.event.Selection;
import app.event.SimpleSelection;

/**
 * Picker GUI with a list of titles and an OnPick task, both loaded lazily from the source.
 */
public class TitlePicker extends BaseGUI2 {
    private Evaluable titles;
    private Task onPick;

    public TitlePicker(ProfileType header, LedData source, Scope parent) {
        super(header, source, parent);
    }

    public Evaluable getTitles() {
        if (titles == null) {
            titles = getSourceRef("Titles");
        }
        return titles;
    }

    @Override
    public List<Object> getChildren() {
        ArrayList<Object> children = new ArrayList<>();
        // Children appear only when present, so the list holds zero to two entries.
        if (getTitles() != null) {
            children.add(getTitles());
        }
        if (getOnPick() != null) {
            children.add(getOnPick());
        }
        return children;
    }

    @Override
    public Selection findChild(String name) {
        // Names match the source keys used by the getters, so lookups return the cached objects.
        if ("Titles".equals(name)) {
            return new SimpleSelection(getTitles(), false);
        } else if ("OnPick".equals(name)) {
            return new SimpleSelection(getOnPick(), false);
        } else {
            return SimpleSelection.empty();
        }
    }

    public Task getOnPick() {
        if (onPick == null) {
            onPick = (Task)getScope("OnPick");
        }
        return onPick;
    }
}
