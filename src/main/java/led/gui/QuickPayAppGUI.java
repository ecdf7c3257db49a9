/*
 * Adds nothing to AppGUI: its constructor is empty and it overrides no methods.
 */
package led.gui;

public class QuickPayAppGUI extends AppGUI
{
    public QuickPayAppGUI()
    {
        
    }

}
