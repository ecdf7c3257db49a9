/*
 * The title list is evaluated once, in createView, and the same evaluated list serves both the
 * adapter rows and the click handler. Row positions therefore map directly to child indexes of
 * that list.
 */
package led.gui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.android.GuiGlobals;
import app.core.Context2;
import app.core.Evaluable;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.event.Selection;
import app.event.SimpleSelection;

/**
 * Picker GUI with a list of titles and an OnPick task, both loaded lazily from the source. Its view
 * lists the titles; picking one runs OnPick with that title as its input.
 */
public class TitlePicker extends BaseGUI2 {
    private Evaluable titles;
    private Task onPick;

    public TitlePicker(ProfileType header, LedData source, Scope parent) {
        super(header, source, parent);
    }

    public Evaluable getTitles() {
        // Cached once non-null; a missing Titles reference is looked up again on each call.
        if (titles == null) {
            titles = getSourceRef("Titles");
        }
        return titles;
    }

    @Override
    public List<Object> getChildren() {
        ArrayList<Object> children = new ArrayList<>();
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

    @Override
    protected View createView() {
        // Evaluated once per view, so later changes to the Titles expression show only in a newly
        // created view.
        final LedData titleList = getTitles().evaluate();
        ArrayList<String> items = new ArrayList<>();
        for (LedData title : titleList) {
            // Each child becomes its string form in list order, so row i shows child i.
            items.add(title.getString());
        }
        ListView v = new ListView(GuiGlobals.getMainFrame().getContext());
        // simple_list_item_1 renders each string as a single-line text row.
        v.setAdapter(new ArrayAdapter<>(v.getContext(), android.R.layout.simple_list_item_1, items));
        v.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: clicking the third row binds titleList.getChildAt(2) as the root-call
                // input. endCall in finally unbinds it even when OnPick throws or is absent.
                Context2 bound = getContext2().beginRootCall(titleList.getChildAt(position), true);
                try {
                    Task pickAction = getOnPick();
                    if (null != pickAction) {
                        pickAction.execute();
                    }
                } finally {
                    getContext2().endCall(bound);
                }
            }
        });
        return v;
    }
}
