/*
 * The Controller property is resolved once into a cached list, and findChild and getChildren both
 * copy it out. ensureLayoutRequirements builds the tab bar, the body frame and the first
 * selection. It has to run before setFragment, removeFragment, getFragment or the appear,
 * disappear and update calls, because they use the layout, tabs and selected fields it fills. A
 * tab click moves the body to the clicked container inside one fragment transaction taken from the
 * current selection, then resets the new selection.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.android.GuiGlobals;
import app.android.MainActivity;
import app.core.Context2;
import app.core.LedData;
import app.core.ProfileType;
import app.core.ResolvedList;
import app.core.Scope;
import app.event.Selection;
import app.event.SimpleSelection;
import app.event.IoUtils;

/**
 * Controller whose "Controller" property is a list of FragmentContainers, which it exposes as a
 * multi-valued selection. It shows them as tabs: a row of buttons captioned with their Titles over
 * the selected controller, to which fragment and visibility calls go.
 */
public class ControllerListOperation extends BaseViewController2 {
  /**
   * Filled by getControllers on its first call and reused after that.
   */
  private ResolvedList<FragmentContainer> controllers;
  /**
   * The container whose fragment is shown in body. When the layout is first built it is the first
   * controller, and tab clicks change it after that.
   */
  private FragmentContainer selected;
  private FrameLayout layout;
  private LinearLayout tabs;
  private FrameLayout body;

  public ControllerListOperation(
      final ProfileType trivialType,
      final LedData handle,
      final Scope bindChainObject) {
    super(trivialType, handle, bindChainObject);
  }


  @Override
  public Selection findChild(final String relativePropertyPath) {
    final Selection result;

    if ("Controller".equals(relativePropertyPath)) {
      // A new list is built on each call, so callers never get the cached ResolvedList itself.
      final ArrayList<Scope> params = new ArrayList<Scope>();
      for (final Scope val : getControllers()) {
        params.add(val);
      }

      result = new SimpleSelection(params, true);
    } else {
      result = SimpleSelection.empty();
    }


    return result;
  }


  @Override
  public List<Object> getChildren() {
    final List<Object> result = new ArrayList<Object>();

    for (final Scope val : getControllers()) {
      result.add(val);
    }

    return result;
  }


  public ResolvedList<FragmentContainer> getControllers() {
    // Controller is resolved only on first use, and later calls return the cached list.
    if (controllers == null) {
      Object raw = resolveAll("Controller", false);
      ArrayList<FragmentContainer> unwrapped = IoUtils.cast(raw);
      controllers = new ResolvedList<FragmentContainer>(unwrapped);
    }

    return controllers;
  }


  @Override
  protected void ensureLayoutRequirements(final FrameLayout layout) {
    this.layout = layout;
    // tabs is a vertical column with the button bar on top and body below it.
    tabs = new LinearLayout(layout.getContext());
    tabs.setOrientation(LinearLayout.VERTICAL);
    final LinearLayout bar = new LinearLayout(layout.getContext());
    tabs.addView(bar);
    body = new FrameLayout(layout.getContext());
    // body gets a new id from GuiGlobals.nextId each time the layout is built.
    body.setId(GuiGlobals.nextId());
    // A height of 0 with weight 1 gives body all the height left under the bar.
    tabs.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    for (final FragmentContainer controller : getControllers()) {
      final Button tab = new Button(layout.getContext());
      // Each button's caption is the Title field read from that controller's source node.
      tab.setText(getString(controller.getSourceNode().getFirst("Title"), getContext2().getContext().getEnvironment(), "Title"));
      tab.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
          // The click runs inside a root call with a null data node. The finally block ends that
          // call even if a fragment step throws.
          final Context2 call = getContext2().beginRootCall(LedData.getNullInstance(), true);
          try {
            final FragmentTransaction transaction = getFragment();
            // The order matters. The old container leaves the transaction, the new one attaches
            // into body and joins it, and the transaction is committed or deferred before selected
            // changes. A click on the already selected tab runs the same steps on one container.
            selected.removeFragment(transaction);
            controller.attachChild(ControllerListOperation.this, body);
            controller.setFragment(transaction);
            MainActivity.commitOrRunLater(transaction, selected, controller);
            selected = controller;
            controller.reset();
          } finally {
            getContext2().endCall(call);
          }
        }
      });
      bar.addView(tab);
    }
    // A selection kept from an earlier build is kept; otherwise the first controller is taken.
    if (selected == null) {
      selected = getControllers().getItem(0);
    }
    selected.attachChild(this, body);
  }

  @Override
  protected void initSpecific(final Context ctx) {
  }

  @Override
  public FragmentTransaction getFragment() {
    return selected.getFragment();
  }

  @Override
  public void setFragment(final FragmentTransaction transaction) {
    // tabs goes into the host layout before the selected container adds its fragment, and
    // removeFragment undoes both steps.
    layout.addView(tabs);
    selected.setFragment(transaction);
  }

  @Override
  public void removeFragment(final FragmentTransaction transaction) {
    layout.removeView(tabs);
    selected.removeFragment(transaction);
  }

  @Override
  public void onAppear() {
    selected.onAppear();
  }

  @Override
  public void onDisappear() {
    selected.onDisappear();
  }

  @Override
  public void onUpdate() {
    // An update resets only the selected container. The others are reset when their tab is
    // clicked.
    selected.reset();
  }
}
