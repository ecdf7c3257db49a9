/*
 * Turns a DebugInfo into display text, or a fixed placeholder when it is null.
 */
package led.debug;

public class DebugFormatter
{


	public static String format(DebugInfo debugInfo)
	{
		if (debugInfo == null) return "[no debug info]";
		else return debugInfo.toString();
	}

}
