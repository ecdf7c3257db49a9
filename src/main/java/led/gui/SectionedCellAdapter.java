/*
 * Shows the table's sections in an expandable list. Each section is a group whose header comes
 * from the "HeaderViewTemplate" scope, and the group's children are the entries of that section's
 * "items" list. To build a header or a cell, the code adds an index entry to the data, opens a
 * root call on it and pushes it as the current parameter. It then creates or reuses a
 * ScreenController, prepares it, and finally pops the parameter and ends the call. Controllers are
 * kept in viewCache, so a recycled view can be traced back to its controller. Child cells can also
 * run a lazy-load task named by the table.
 */
package led.gui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;

import app.android.GuiGlobals;
import app.core.Context2;
import app.core.LedData;
import app.core.Task;

import java.util.HashMap;

public class SectionedCellAdapter extends BaseExpandableListAdapter {

    final TableViewElement parent;
    /**
     * Heights are in dip. A value of 0 or less keeps the layout params the view already has.
     */
    int groupHeight, childHeight;
    String templateName;
    // Cell wrappers keyed by the hash code of their root view, used to find them again on recycling.
    private HashMap<Integer, ScreenController> viewCache = new HashMap<>();

    public SectionedCellAdapter(TableViewElement parent, int groupHeight, int childHeight, String templateName) {
        super();
        this.parent = parent;
        this.groupHeight = groupHeight;
        this.childHeight = childHeight;
        this.templateName = templateName;
    }

    private View bindChildView(int sectionIndex, int childIndex, View convertView) {
        ScreenController cv = null;
        LedData childData = getRow(sectionIndex, childIndex);
        // The row data gets a RowIndex entry before it is made current, so the template can read
        // the row's position.
        childData = this.withRowIndex(childIndex, childData);

        Context2 prevScope = this.parent.getContext2().beginRootCall(childData, false);
        parent.getContext2().getContext().pushParam(childData);
        try {
            String t = parent.getCellTypeIdentifier();
            if (t.equalsIgnoreCase("Default")) {
                t = "CellViewTemplate";
            }
            if (convertView == null) {
                // A new cell scope is attached with no parent or container. It is tagged with its
                // template name so that a recycled view can later be checked against the name the
                // new row needs.
                cv = (ScreenController) parent.getScope(t);
                cv.attachTo(null, null);
                cv.getView().setTag(t);
                viewCache.put(cv.getView().hashCode(), cv);
            } else {
                // A recycled view's controller is found by the view's hash code. If its tag names
                // a different template, a new controller is built instead of rebinding the old
                // one.
                cv = viewCache.get(convertView.hashCode());
                if (!cv.getView().getTag().equals(t)) {
                    cv = (ScreenController) parent.getScope(t);
                    cv.attachTo(null, null);
                    cv.getView().setTag(t);
                    viewCache.put(cv.getView().hashCode(), cv);
                }
            }
            // prepare and bindCell run while the row is still the pushed parameter, so the
            // lazy-load task is evaluated with this row current.
            cv.prepare();
            this.bindCell(cv, sectionIndex, childIndex);
        } finally {
            parent.getContext2().getContext().popParam();
            parent.getContext2().endCall(prevScope);
        }
        return cv.getView();
    }

    private View bindGroupView(int groupIndex, View convertView) {
        ScreenController cv = null;
        LedData groupData = getSection(groupIndex);
        groupData = this.withSectionIndex(groupIndex, groupData);
        Context2 prevScope = parent.getContext2().beginRootCall(groupData,false);
        parent.getContext2().getContext().pushParam(groupData);
        try {
            // Every header uses the same template, so, unlike child cells, a reused header is not
            // checked by tag.
            if (convertView == null) {
                cv = (ScreenController) parent.getScope("HeaderViewTemplate");
                cv.attachTo(null, null);
                viewCache.put(cv.getView().hashCode(), cv);
            } else {
                cv = viewCache.get(convertView.hashCode());
            }
            cv.prepare();
        } finally {
            parent.getContext2().getContext().popParam();
            parent.getContext2().endCall(prevScope);
        }
        return cv.getView();
    }

    /**
     * Adds a "RowIndex" entry holding the index as decimal text, e.g. row 3 gives "3"; the
     * returned value from append is used, not the argument.
     */
    private LedData withRowIndex(int rowIndex, LedData data) {

        HashMap<String, LedData> hashmap = new HashMap<>();
        hashmap.put("RowIndex", LedData.wrap(String.format("%d", rowIndex )));
        return data.append(LedData.wrap(hashmap));
    }

    /**
     * Works like withRowIndex but with the key "SectionIndex". For example, group 0 gets "0".
     */
    private LedData withSectionIndex(int sectionIndex, LedData data) {

        HashMap<String, LedData> hashmap = new HashMap<>();
        hashmap.put("SectionIndex", LedData.wrap(String.format("%d", sectionIndex)));
        return data.append(LedData.wrap(hashmap));
    }

    public LedData getSection(int i) {
        // The section's data is the first child of the section node at index i. No index entry is
        // added here; bindGroupView adds one.
        return parent.sectionsHandle.getChildAt(i).getChildAt(0);
    }

    public LedData getRow(int groupPosition, int childPosition) {
        // Navigation goes from the section node to its first child, then to the value of its
        // "items" child, then to the entry at childPosition. For group 1, child 2, that is
        // sectionsHandle child 1, its child 0, its items list, element 2.
        LedData ld = parent.sectionsHandle.getChildAt(groupPosition).getChildAt(0);
        ld = (LedData) ld.findChild("items").getValue();
        ld = ld.getChildAt(childPosition);
        return ld;
    }

    void bindCell(ScreenController cv, int sectionIndex, int row) {
        // The task runs only when the table names a lazy-load action. It is looked up on the cell
        // controller by that name and evaluated with the plain row data, without the RowIndex
        // entry.
        String t = parent.getCellLazyLoadActionName();
        if (t != null && !t.isEmpty()) {
            Task ta = (Task) cv.getChild(t);
            LedData td = this.getRow(sectionIndex, row);
            parent.getContext2().getContext().evaluateTask(ta, td);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getRow(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are the positions themselves, so child 2 of any group has id 2.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v = bindChildView(groupPosition, childPosition, convertView);
        if (childHeight > 0) {
            v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                GuiGlobals.dipToPx(childHeight)));
        }
        return v;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same path as getRow, but returns the length of the items list instead of one
        // entry.
        LedData ld = parent.sectionsHandle.getChildAt(groupPosition).getChildAt(0);
        ld = (LedData) ld.findChild("items").getValue();
        return ld.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getSection(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // The group count is the number of section nodes in sectionsHandle.
        return parent.sectionsHandle.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v = bindGroupView(groupPosition, convertView);
        if (groupHeight > 0) {
            v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                GuiGlobals.dipToPx(groupHeight)));
        }
        return v;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
