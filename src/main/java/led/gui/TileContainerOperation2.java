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

/**
 * Task that looks up a named child tile container and applies one operation to it when acted.
 */
public class TileContainerOperation2 extends ActScope implements Task
{
	public TileContainerOperation2(ProfileType profile, LedData node, Scope parent)
	{
		super(profile, node, parent);
	}

	public String getTileContainerName()
	{
		return resolveString(resolveTileContainerName(getContext().getRuntime().getValueResolver()), getContext().getRuntime().getValueResolver(), "TileContainerName");
	}

	private Object tileContainerNameKey;

	/**
	 * The property key is looked up once and cached; the value is still resolved on every call.
	 */
	public LedData resolveTileContainerName(ValueResolver resolver)
	{
		if (tileContainerNameKey == null)
		{
			tileContainerNameKey = getPropertyKey("TileContainerName");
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
		return resolveString(resolveOperation(getContext().getRuntime().getValueResolver()), getContext().getRuntime().getValueResolver(), "Operation");
	}

	private Object operationKey;

	public LedData resolveOperation(ValueResolver resolver)
	{
		if (operationKey == null)
		{
			operationKey = getPropertyKey("Operation");
		}
		return toNode(operationKey, resolver);
	}

	public String getAnimationType()
	{
		return resolveString(resolveAnimationType(getContext().getRuntime().getValueResolver()), getContext().getRuntime().getValueResolver(), "AnimationType");
	}

	private Object animationTypeKey;

	public LedData resolveAnimationType(ValueResolver resolver)
	{
		if (animationTypeKey == null)
		{
			animationTypeKey = getPropertyKey("AnimationType");
		}
		return toNode(animationTypeKey, resolver);
	}

	public String getTileCollectionName()
	{
		return resolveString(resolveTileCollectionName(getContext().getRuntime().getValueResolver()), getContext().getRuntime().getValueResolver(), "TileCollectionName");
	}

	private Object tileCollectionNameKey;

	public LedData resolveTileCollectionName(ValueResolver resolver)
	{
		if (tileCollectionNameKey == null)
		{
			tileCollectionNameKey = getPropertyKey("TileCollectionName");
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
		// A null or empty container name makes the act a no-op returning the null instance.
		String tileContainerName = getTileContainerName();

		LedData result;

		if (tileContainerName == null || tileContainerName.isEmpty())
		{
			result = LedData.getNullInstance();
		}
		else
		{
			// The cast assumes the named child is a TileContainer2; any other type throws
			// ClassCastException.
			TileContainer2 tileContainer = (TileContainer2)this.getChild(tileContainerName);

			if (tileContainer == null)
			{
				getContext().getRuntime().logError(String.format("Could not find tile container: %s", tileContainerName));
				result = LedData.getNullInstance();
			}
			else
			{
				// The operation name is matched case-insensitively, so "sendtilesout" also starts
				// a fade-out; a null operation throws here.
				String operation = getOperation();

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
					tileContainer.setTileCollection(getTileCollectionName());
				}
				else
				{
					// Unknown operation names are only logged; the act still returns the null
					// instance.
					getContext().getRuntime().logError(String.format("Unknown string operation: %s", operation));
				}

				// Every path returns the null instance, so callers get no success signal.
				result = LedData.getNullInstance();
			}
		}

		return result;
	}
}
