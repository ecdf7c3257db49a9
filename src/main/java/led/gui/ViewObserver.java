/*
 * Handles visibility events and decides which other observers it accepts or blocks.
 */
package led.gui;

public interface ViewObserver {

	public void handleEvent(VisibilityEvent event, Object obj);

   public boolean accepts(ViewObserver c);
   public boolean blocks(ViewObserver c);
}
