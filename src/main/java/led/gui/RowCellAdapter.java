/*
 * Feeds a list view with rows from the owning TableViewElement's itemsHandle, and the table builds
 * each row's view. getItemViewType binds the row's data and pushes it as the current parameter
 * inside a root call, so the table can pick the cell template name for that row. That name is
 * turned into a numeric view type id, and then the parameter is popped and the call ended in
 * reverse order. getView can also force a fixed row height.
 */
package led.gui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import app.android.GuiGlobals;
import app.core.Context2;
import app.core.LedData;

public class RowCellAdapter extends BaseAdapter {
    /**
     * Row height in dip. A value of 0 or less leaves the layout params of the cell view untouched.
     */
    private int rowHeight;
    final TableViewElement parent;

    public RowCellAdapter(TableViewElement owner, Context context, int rowHeight) {

        parent = owner;
        this.rowHeight = rowHeight;
    }

    @Override
    public int getCount() {
        // The row count is the number of children in itemsHandle. Positions passed to the other
        // methods index into the same list.
        return this.parent.itemsHandle.size();
    }

    @Override
    public Object getItem(int i) {
      return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The row is bound and made current before getCellTypeIdentifier runs, because the
        // template name may depend on the row. The finally block pops the parameter and then ends
        // the call, so the previous scope comes back even if the lookup throws.
        LedData rowData = this.parent.bindRowIndex(position, this.parent.itemsHandle.getChildAt(position));
        Context2 prevScope = this.parent.getContext2().beginRootCall(rowData,false);
        this.parent.getContext2().getContext().pushParam(rowData);
        try {
            String cellType = this.parent.getCellTypeIdentifier();
            // "Default" in any letter case is mapped to "CellViewTemplate", so both names share
            // one type id.
            if (cellType.equalsIgnoreCase("Default")) {cellType = "CellViewTemplate";};
            Integer cellTypeId = this.parent.cellIndexes.get(cellType);
            // Type ids are handed out the first time a template name is seen, starting at 0 (size),
            // and are shared through parent.cellIndexes.
            if (cellTypeId == null) {
                cellTypeId = this.parent.cellIndexes.size();
                this.parent.cellIndexes.put(cellType, cellTypeId);
            }
            return cellTypeId;
        } finally {
            this.parent.getContext2().getContext().popParam();
            this.parent.getContext2().endCall(prevScope);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cv = this.parent.getCellView(position, convertView);
        if (this.rowHeight > 0) {
            // The dip value is converted to pixels on each call and set as the row's layout
            // height, with the width matching the parent.
            int pixHeight = GuiGlobals.dipToPx(this.rowHeight);
            cv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                pixHeight));
        };
        return cv;
    }

    @Override
    public int getViewTypeCount() {
        // Android requires every id from getItemViewType to lie below this count, so ids 0 to 4
        // are valid here.
        return 5;
    }
}
