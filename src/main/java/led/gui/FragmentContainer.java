/*
 * Contract for a scope that holds a fragment transaction inside a tree of containers: parent
 * controller, children attached into a FrameLayout, reset, and appear and disappear callbacks.
 */
package led.gui;

import android.widget.FrameLayout;

import app.core.Scope;

public interface FragmentContainer extends Scope {
  void removeFragment(android.support.v4.app.FragmentTransaction f);
  public void attachChild(FragmentContainer f, FrameLayout parentContainer);
  public void reset();
  public FragmentContainer getParentController();
  void setFragment(android.support.v4.app.FragmentTransaction f);
  android.support.v4.app.FragmentTransaction getFragment();
  void setParentController(FragmentContainer fc);
  void onAppear();
  void onDisappear();
}
