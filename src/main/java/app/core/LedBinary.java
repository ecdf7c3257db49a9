/*
 * Scalar value holding raw bytes whose string form is only a size summary; for example, 3 bytes
 * give "[binary with 3 bytes]".
 */
package app.core;

public class LedBinary extends ValueNode
{
	private final byte[] bytes;

	public LedBinary(byte[] bytes)
	{
		this.bytes = bytes;
	}

	public static boolean isBinary(LedData data)
	{
		return getBytes(data) != null;
	}

	public static byte[] getBytes(LedData data)
	{
		if (data instanceof LedBinary)
			return ((LedBinary) data).bytes;

		return null;
	}

	@Override
	protected LedData createEmpty()
	{
		// The new instance shares the same byte array.
		return new LedBinary(bytes);
	}

	@Override
	public String getString()
	{
		return getDisplayString();
	}

	@Override
	public String getDisplayString()
	{
		return "[binary with " + bytes.length + " bytes]";
	}
}
