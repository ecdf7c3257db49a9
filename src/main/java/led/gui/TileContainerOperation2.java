/*
 * Runs one action on a named tile container: starting a fade-out or fade-in with a given animation
 * type, or switching the container's tile collection. Each of the four string inputs comes from a
 * node field. The field is evaluated once and cached, then resolved against the context
 * environment on every read. doAct reads the container name, fetches the container with getChild,
 * and picks the action from the operation string. It reports an error when the container or the
 * operation is unknown, and every path returns the null LedData instance.
 */
package led.gui;

import app.core.ActScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;
import java.util.ArrayList;
import java.util.List;

public class TileContainerOperation2 extends ActScope implements Task
{
	public TileContainerOperation2(ProfileType profile, LedData node, Scope parent)
	{
		super(profile, node, parent);
	}

	public String getTileContainerName()
	{
		return getString(resolveTileContainerName(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "TileContainerName");
	}

	/**
	 * Holds the result of evalField("TileContainerName"). It is null until the first resolve and
	 * is reused after that, so the field is evaluated only once while resolution still follows the
	 * current resolver.
	 */
	private Object tileContainerNameKey;

	public LedData resolveTileContainerName(ValueResolver resolver)
	{
		if (tileContainerNameKey == null)
		{
			tileContainerNameKey = evalField("TileContainerName");
		}
		return toNode(tileContainerNameKey, resolver);
	}

	@Override
	public Selection findChild(String name)
	{
		return SimpleSelection.empty();
	}

	public String getOperation()
	{
		return getString(resolveOperation(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Operation");
	}

	private Object operationKey;

	public LedData resolveOperation(ValueResolver resolver)
	{
		if (operationKey == null)
		{
			operationKey = evalField("Operation");
		}
		return toNode(operationKey, resolver);
	}

	public String getAnimationType()
	{
		return getString(resolveAnimationType(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "AnimationType");
	}

	private Object animationTypeKey;

	public LedData resolveAnimationType(ValueResolver resolver)
	{
		if (animationTypeKey == null)
		{
			animationTypeKey = evalField("AnimationType");
		}
		return toNode(animationTypeKey, resolver);
	}

	public String getTileCollectionName()
	{
		return getString(resolveTileCollectionName(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "TileCollectionName");
	}

	private Object tileCollectionNameKey;

	public LedData resolveTileCollectionName(ValueResolver resolver)
	{
		if (tileCollectionNameKey == null)
		{
			tileCollectionNameKey = evalField("TileCollectionName");
		}
		return toNode(tileCollectionNameKey, resolver);
	}

	@Override
	public List<Object> getChildren()
	{
		return new ArrayList<Object>();
	}

	@Override
	public LedData doAct()
	{
		String tileContainerName = getTileContainerName();

		LedData result;

		// A null or empty name skips the lookup and reports no error.
		if (tileContainerName == null || tileContainerName.isEmpty())
		{
			result = LedData.getNullInstance();
		}
		else
		{
			// The cast fails with a ClassCastException if a child of this name exists but is not a
			// TileContainer2.
			TileContainer2 tileContainer = (TileContainer2)this.getChild(tileContainerName);

			if (tileContainer == null)
			{
				getContext2().getContext().reportError(String.format("Could not find tile container: %s", tileContainerName));
				result = LedData.getNullInstance();
			}
			else
			{
				String operation = getOperation();

				// Matching ignores case, so "sendtilesout" also starts the fade-out, and the
				// animation type is read only on the branch that uses it.
				if (operation.equalsIgnoreCase("SendTilesOut"))
				{
					tileContainer.startFadeOut(getAnimationType());
				}
				else if (operation.equalsIgnoreCase("SendTilesIn"))
				{
					tileContainer.startFadeIn(getAnimationType());
				}
				else if (operation.equalsIgnoreCase("SetTileCollectionName"))
				{
					// The collection name is passed on unchecked, so it may be null or empty.
					tileContainer.setTileCollection(getTileCollectionName());
				}
				else
				{
					getContext2().getContext().reportError(String.format("Unknown string operation: %s", operation));
				}

				// An unknown operation also ends here, after its error report, so callers cannot
				// tell success from failure by the result.
				result = LedData.getNullInstance();
			}
		}

		return result;
	}
}
