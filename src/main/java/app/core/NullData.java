/*
 * Represents an absent value: size zero, and its copies are new NullData instances.
 */
package app.core;

public class NullData extends ValueNode
{
	@Override
	protected LedData createEmpty()
	{
		return new NullData();
	}

	@Override
	public int size()
	{
		return 0;
	}
}
