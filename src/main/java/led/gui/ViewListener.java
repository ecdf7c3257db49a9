/*
 * Receiver of visibility events, each sent with an accompanying object.
 */
package led.gui;

public interface ViewListener {
   public void notifyEvent(VisibilityEvent event, Object obj);
}
