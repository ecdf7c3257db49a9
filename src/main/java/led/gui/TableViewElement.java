/*
 * Data evaluated from the Items and Sections references is shown with one cell controller per row
 * view. createView evaluates both references and builds the view. applyHidden evaluates them
 * again, shows or hides a placeholder, and creates or refreshes the adapter. getCellView returns a
 * row view by finding its controller through the view's hash code, and binds it unless a scroll is
 * in progress. Binding runs the cell's CellLazyLoadActionName task on the row's item.
 * refreshVisibleCells repeats that for the visible rows when scrolling stops.
 */
package led.gui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.android.GuiGlobals;
import app.core.Context2;
import app.core.Evaluable;
import app.core.JavaLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

/**
 * List element that shows a flat ListView when Items is non-empty or Sections is empty, and
 * otherwise an ExpandableListView of sections. applyHidden follows the kind of view that createView
 * built, so that its casts on view match it when the data changes later.
 */
public class TableViewElement extends BaseGUI2 {
	/**
	 * Created on the first applyHidden for a flat list and only refreshed after that. reset drops
	 * it so that the next applyHidden builds a new one.
	 */
	private RowCellAdapter listAdapter;
	/**
	 * Same role as listAdapter for the sectioned view.
	 */
	private SectionedCellAdapter groupAdapter;
	private Object cellTypeIdentifier;
	private Object emptyTableMessage;
	private Object sectionsSelector;
	private ScreenController cellViewTemplate;
	private ScreenController headerViewTemplate;
	private Object cellLazyLoadActionName;
	private Object clickCache;
	private Evaluable sections;
	private Evaluable items;
	private Object rowHeight;
	private Object stateCache;
	private Task onClick;
	private Object bindingCache;
	private Object layoutCache;
	/**
	 * itemsHandle and sectionsHandle hold the latest evaluation of Items and Sections. createView
	 * and applyHidden refresh them, and cells and clicks read rows from them.
	 */
	LedData itemsHandle;
	LedData sectionsHandle;
	private TextView emptyView;
	HashMap<String, Integer> cellIndexes = new HashMap<String, Integer>();
	/**
	 * Maps the hash code of a cell's root view to its controller, so a recycled row view passed
	 * back to getCellView finds its controller again.
	 */
	private HashMap<Integer, ScreenController> cellViewsById = new HashMap<Integer, ScreenController>();
	private HashMap<Integer, String> rowTypes = new HashMap<Integer, String>();
	/**
	 * Controller last returned for each row position. refreshVisibleCells reads it to bind the
	 * visible range.
	 */
	private HashMap<Integer, ScreenController> visibleCells = new HashMap<Integer, ScreenController>();
	private HashMap<Integer, ScreenController> cachedCells = new HashMap<Integer, ScreenController>();
	/**
	 * True while the flat list is scrolling. The scroll listener set in createView updates it.
	 */
	boolean scrolled = false;

	/**
	 * Group to select once the expandable list has an adapter, or -1 for none.
	 */
	private int pendingSelectedGroup = -1;
	private Object headerHeight;

	public TableViewElement(ProfileType trivialType, LedData handle, Scope bindChainObject) {
		super(trivialType, handle, bindChainObject);

	}

	@Override
	public void applyHidden() {
		// Items and Sections are evaluated again on each call, so the adapters work on current
		// data.
		itemsHandle = getItemsHandle();
		sectionsHandle = getSectionsHandle();

		// The placeholder is built once, with its text read from EmptyTableMessage at that moment.
		// reset clears it, so the message is read again after a reset.
		if(emptyView == null) {

			emptyView = new TextView(GuiGlobals.getMainFrame().getContext());
			emptyView.setTextSize(18);
			emptyView.setTextColor(Color.BLACK);
			emptyView.setPadding(20, 10, 20, 10);
			emptyView.setGravity(Gravity.CENTER);
			emptyView.setText(getEmptyTableMessage());
		}

		updateEmptyView();

		// A flat list keeps its row adapter even if its items later become empty.
		if(!(view instanceof ExpandableListView)) {

			if(listAdapter == null) {

				listAdapter = new RowCellAdapter(this, GuiGlobals.getMainFrame().getContext(), getRowHeight());
				ListView list = (ListView) view;
				list.setAdapter(listAdapter);
			}else{

				{

					listAdapter.notifyDataSetChanged();


				}
			}

		} else if(sectionsHandle != null && sectionsHandle.size() > 0) {

			// An expandable list is filled only while Sections has entries. With none, its adapter
			// is left as it was.
			ExpandableListView expandableListView = (ExpandableListView) view;

			if(groupAdapter == null) { // GroupAdapter empty

				if(getCellTypeIdentifier().equalsIgnoreCase("Default")) {

				}
				// Header height, row height and the lazy-load action name are read here once and
				// passed to the adapter.
				groupAdapter = new SectionedCellAdapter(this, getHeaderHeight(), getRowHeight(), getCellLazyLoadActionName());
				expandableListView.setAdapter(groupAdapter);

				// Removes the default expand arrow. Groups are kept open below, and the group
				// click handler from createView consumes clicks.
				expandableListView.setGroupIndicator(null);
			} else {

				groupAdapter.notifyDataSetChanged();

			}


			// Every group is expanded after each update, because an ExpandableListView shows new
			// groups collapsed.
			for(int i = 0; i < sectionsHandle.size(); i++) {
				expandableListView.expandGroup(i);
			}

			// A group requested through setSelectedGroup is applied now and the request is
			// cleared.
			if(pendingSelectedGroup != -1) {
				expandableListView.setSelectedGroup(pendingSelectedGroup);
				pendingSelectedGroup = -1;
			}
		}

		final Task clickHandler = getOnClick();
		// A listener is set only when OnClick exists and Items has rows, and each call to
		// applyHidden replaces the previous one.
		if(clickHandler != null && itemsHandle != null && itemsHandle.size() > 0) {
			ListView list = (ListView) view;
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {


				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

					LedData itemHandle;

					// itemsHandle is read when the click happens, so it holds the data from the
					// latest applyHidden. With no items, the row list comes from the items value
					// of the first child of the section at the clicked position.
					if(itemsHandle != null && itemsHandle.size() > 0) {

						itemHandle = itemsHandle;

					} else {

						itemHandle = (LedData) sectionsHandle.getChildAt(position).getChildAt(0).findChild("items").getValue();
					}


					LedData handle = itemHandle.getChildAt(position);

					// The clicked item becomes the root data of the call in which OnClick runs.
					Context2 context = getContext2().beginRootCall(handle, true);

					clickHandler.execute();
					getContext2().endCall(context);
				}
			});
		}

	}


	/**
	 * Re-adds the placeholder to view's parent so it is never attached twice. Any failure,
	 * such as a missing parent or a non-ListView content view, is logged and ignored.
	 */
	private void updateEmptyView() {

		try {
			// With no rows, the placeholder is added to the list's parent and registered as the
			// ListView's empty view. Otherwise it is hidden, detached and unregistered.
			if(itemsHandle == null || itemsHandle.size() == 0) {

				((ViewGroup)view.getParent()).removeView(emptyView);

				((ViewGroup)view.getParent()).addView(emptyView);

				emptyView.setVisibility(View.VISIBLE);

				((ListView) view).setEmptyView(emptyView);

			} else {

				emptyView.setVisibility(View.INVISIBLE);

				((ViewGroup)view.getParent()).removeView(emptyView);

				((ListView) view).setEmptyView(null);

			}
		} catch(Exception e) {

			JavaLogSink.getInstance().logException(e);


		}
	}


	/**
	 * Returns the view for one row and reuses the controller of a recycled view. The row's data is
	 * the item at that position with a RowIndex field appended. It serves as the call's root data
	 * and as a pushed parameter while the cell is found and prepared, and the finally block pops
	 * and ends them in reverse order.
	 */
	View getCellView(int position, View cellView) {
		LedData rowData = bindRowIndex(position, itemsHandle.getChildAt(position));
		Context2 innerContext = getContext2().beginRootCall(rowData, false);
		getContext2().getContext().pushParam(rowData);

		ScreenController cell;
		try {
			// Default selects the CellViewTemplate property, and any other value is used as the
			// name of the cell property.
			String cellTypeIdentifier = getCellTypeIdentifier();
			if(cellTypeIdentifier.equalsIgnoreCase("Default"))
				cellTypeIdentifier = "CellViewTemplate";

			if(cellView == null) {
				// A new cell is attached with no controller and no parent before its view is read
				// and registered.
				cell = (ScreenController) getScope(cellTypeIdentifier);

				cell.attachTo(null, null);
				cellViewsById.put(cell.getView().hashCode(), cell);
			} else {
				// A recycled view was registered when its cell was created, so its hash code finds
				// that same controller.
				cell = cellViewsById.get(cellView.hashCode());
			}

			visibleCells.put(position, cell);
			cell.onShown();
			cell.prepare();
			// While the list scrolls, binding is put off until the scroll stops, when
			// refreshVisibleCells binds the visible range.
			if(!scrolled) {
				bindCell(cell, position);
			}
		} finally {
			getContext2().getContext().popParam();
			getContext2().endCall(innerContext);
		}

		return cell.getView();
	}

	/**
	 * Appends a map holding the position as decimal text under RowIndex. For example, position 12
	 * gives RowIndex "12".
	 */
	LedData bindRowIndex(int position, LedData handle) {
		Map<String,LedData> valueMap = new HashMap<String, LedData>();
		String value = String.format("%d", position);

		valueMap.put("RowIndex", LedData.wrap(value));
		return handle.append(LedData.wrap(valueMap));
	}


	public ScreenController getHeaderViewTemplate() {
		if(headerViewTemplate == null) {
			headerViewTemplate = (ScreenController) getScope("HeaderViewTemplate");
		}

		return headerViewTemplate;
	}

	public String getCellLazyLoadActionName() {
		return getString(resolveCellLazyLoadActionName(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "CellLazyLoadActionName");
	}

	public int getRowHeight() {
		return getInteger(resolveRowHeight(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "RowHeight");
	}


	public int getHeaderHeight() {
		return getInteger(resolveHeaderHeight(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "HeaderHeight");
	}

	public Task getOnClick() {
		if(onClick == null) {
			onClick = (Task) getScope("OnClick");
		}

		return onClick;
	}

	public String getEmptyTableMessage() {
		return getString(resolveEmptyTableMessage(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "EmptyTableMessage");
	}

	/**
	 * Resets every cell controller created so far. The map keeps them, so recycled views still
	 * find their controllers.
	 */
	public void resetCells() {
		Iterator<ScreenController> iterator = cellViewsById.values().iterator();

		while(iterator.hasNext()) {
			ScreenController controller = iterator.next();

			controller.reset();
		}

	}

	public Evaluable getItems() {
		if(items == null) {
			items = getSourceRef("Items");
		}

		return items;
	}

	public LedData resolveCellTypeIdentifier(ValueResolver resolver) {
		if(cellTypeIdentifier == null) {
			cellTypeIdentifier = evalField("CellTypeIdentifier");
		}

		return toNode(cellTypeIdentifier, resolver);
	}


	/**
	 * Binds each position in the inclusive range that has a known controller, all inside one root
	 * call with null data. Positions with no controller yet are skipped.
	 */
	void refreshVisibleCells(int visibleStart, int visibleEnd) {
		Context2 innerContext = getContext2().beginRootCall(LedData.getNullInstance(), false);

		try {
			for(int i = visibleStart; i <= visibleEnd; ++i) {
				ScreenController cell = visibleCells.get(i);
				if(cell != null) {
					bindCell(cell, i);
				}
			}
		} finally {
			getContext2().endCall(innerContext);
		}

	}


	/**
	 * When CellLazyLoadActionName is set, the task of that name is taken from the cell and
	 * evaluated with the row's item. A null or empty name leaves the cell as prepare left it. The
	 * item comes from itemsHandle without the RowIndex field that getCellView adds.
	 */
	void bindCell(ScreenController cell, int position) {
		String lazyLoadAction = getCellLazyLoadActionName();
		if(lazyLoadAction != null && !lazyLoadAction.isEmpty()) {
			Task action = (Task) cell.getChild(lazyLoadAction);
			getContext2().getContext().evaluateTask(action, itemsHandle.getChildAt(position));
		}

	}

	@Override
	public Selection findChild(String name) {
		return "Items".equals(name) ? new SimpleSelection(getItems(), false) : ("Sections".equals(name) ? new SimpleSelection(getSections(), false) : ("CellViewTemplate".equals(name) ? new SimpleSelection(getCellViewTemplate(), false) : ("HeaderViewTemplate".equals(name) ? new SimpleSelection(getHeaderViewTemplate(), false) : ("OnClick".equals(name) ? new SimpleSelection(getOnClick(), false) : SimpleSelection.empty()))));
	}

	public LedData resolveCellLazyLoadActionName(ValueResolver resolver) {
		if(cellLazyLoadActionName == null) {
			cellLazyLoadActionName = evalField("CellLazyLoadActionName");
		}

		return toNode(cellLazyLoadActionName, resolver);
	}

	/**
	 * The group is stored as well as applied, so a later applyHidden can select it after the
	 * adapter is set. When view is null, only the request is stored.
	 */
	public void setSelectedGroup(int group) {
		ExpandableListView expandableListView = (ExpandableListView) view;
		pendingSelectedGroup = group;
		if(expandableListView != null) {
			expandableListView.setSelectedGroup(group);
		}

	}

	public LedData resolveRowHeight(ValueResolver resolver) {
		if(rowHeight == null) {
			rowHeight = evalField("RowHeight");
		}

		return toNode(rowHeight, resolver);
	}

	/**
	 * Evaluates Items on every call, and a missing Items reference throws instead of returning
	 * null.
	 */
	public LedData getItemsHandle() {
		Evaluable data = getItems();
		if(data == null) {
			throw new RuntimeException("Failed to generate \"Items\" since it is null");
		} else {
			return data.evaluate();
		}
	}

	public Evaluable getSections() {
		if(sections == null) {
			sections = getSourceRef("Sections");
		}

		return sections;
	}

	public LedData getSectionsHandle() {
		Evaluable data = getSections();
		if(data == null) {
			throw new RuntimeException("Failed to generate \"Sections\" since it is null");
		} else {
			return data.evaluate();
		}
	}

	@Override
	protected View createView() {
		itemsHandle = getItemsHandle();
		sectionsHandle = getSectionsHandle();
		View view;
		// An expandable list is built only when Items has no rows and Sections has entries. For
		// example, 0 items and 2 sections give an ExpandableListView, and 3 items with any
		// sections give a ListView.
		if((itemsHandle != null && itemsHandle.size() > 0) || sectionsHandle == null || sectionsHandle.size() == 0) {
			final ListView listView = new ListView(GuiGlobals.getMainFrame().getContext());
			listView.setDivider(null);
			listView.setCacheColorHint(Color.TRANSPARENT);
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView absListView, int newState) {
					// Any state other than idle, including a fling, counts as scrolling. Binding
					// waits until the list goes idle again.
					TableViewElement.this.scrolled = newState != SCROLL_STATE_IDLE;
					if(newState == SCROLL_STATE_IDLE) {
						TableViewElement.this.refreshVisibleCells(listView.getFirstVisiblePosition(), listView.getLastVisiblePosition());
					}

				}

				@Override
				public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});
			view = listView;
		} else {
			ExpandableListView listView = new ExpandableListView(GuiGlobals.getMainFrame().getContext());
			listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
					return true;
				}
			});
			listView.setDivider(null);
			listView.setCacheColorHint(Color.TRANSPARENT);
			view = listView;
		}

		return view;
	}

	@Override
	public List<Object> getChildren() {
		ArrayList<Object> children = new ArrayList<Object>();
		if(getItems() != null) {
			children.add(getItems());
		}

		if(getSections() != null) {
			children.add(getSections());
		}


		if(getCellViewTemplate() != null) {
			children.add(getCellViewTemplate());
		}

		if(getHeaderViewTemplate() != null) {
			children.add(getHeaderViewTemplate());
		}

		if(getOnClick() != null) {
			children.add(getOnClick());
		}


		return children;
	}

	@Override
	public void reset() {
		// Dropping the adapters, handles and cached properties makes the next use evaluate them
		// again. Cell controllers are reset but stay registered under their view hash codes.
		listAdapter = null;
		groupAdapter = null;
		resetCells();
		itemsHandle = null;
		items = null;
		cellTypeIdentifier = null;
		sectionsSelector = null;
		cellViewTemplate = null;
		cellLazyLoadActionName = null;
		clickCache = null;
		bindingCache = null;
		rowHeight = null;
		stateCache = null;
		layoutCache = null;
		onClick = null;
		emptyTableMessage = null;
		emptyView = null;
		super.reset();
	}

	public LedData resolveHeaderHeight(ValueResolver resolver) {
		if(headerHeight == null) {
			headerHeight = evalField("HeaderHeight");
		}

		return toNode(headerHeight, resolver);
	}

	public LedData resolveEmptyTableMessage(ValueResolver resolver) {
		if(emptyTableMessage == null) {
			emptyTableMessage = evalField("EmptyTableMessage");
		}

		return toNode(emptyTableMessage, resolver);
	}

	public ScreenController getCellViewTemplate() {
		if(cellViewTemplate == null) {
			cellViewTemplate = (ScreenController) getScope("CellViewTemplate");
		}

		return cellViewTemplate;
	}

	public String getCellTypeIdentifier() {
		return getString(resolveCellTypeIdentifier(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "CellTypeIdentifier");
	}

}
