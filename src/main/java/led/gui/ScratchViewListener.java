/*
 * Callback that receives the share of a ScratchView that has been cleared, as a whole percent.
 */
package led.gui;

public interface ScratchViewListener {

	void onPercentChanged(int percent);

}
