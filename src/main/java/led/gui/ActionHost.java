/*
 * Declares the tasks a host supplies for load, backgrounding, foregrounding, push and messages,
 * plus refresh and its controller.
 */
package led.gui;

import app.core.Task;

public interface ActionHost
{
	Task getOnLoad();

	Task getOnRootControllerLoaded();

	Task getOnDidEnterBackground();

	Task getOnWillEnterForeground();

	void refresh();

	boolean isRegisterForPush();

	FragmentContainer getController();

	Task getOnPushRegistered();

	Task getOnPushReceived();

	Task getOnMessage();
}
