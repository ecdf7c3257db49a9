/*
 * Visibility stages of a view: before and after showing, and before and after disappearing.
 */
package led.gui;

public enum VisibilityEvent {
  WILL_SHOW, DID_SHOW, WILL_DISAPPEAR, DID_DISAPPEAR
}
