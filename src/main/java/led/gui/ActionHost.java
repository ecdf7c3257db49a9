package led.gui;

import app.core.Task;

/**
 * Host that exposes up to seven action tasks plus a controller.
 */
public interface ActionHost
{
	Task getFirstAction();

	Task getSecondAction();

	Task getThirdAction();

	Task getFourthAction();

	void refresh();

	boolean isEnabled();

	FragmentContainer getController();

	Task getFifthAction();

	Task getSixthAction();

	Task getSeventhAction();
}
