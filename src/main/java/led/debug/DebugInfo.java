package led.debug;

/**
 * Source position of a scope: the compiled file id with its line and column.
 */
public class DebugInfo
{
	private final String fileId;
	private final int line;
	private final int col;

	public DebugInfo(String fileId, int line, int col)
	{
		this.fileId = fileId;
		this.line = line;
		this.col = col;
	}

	@Override
	public String toString()
	{
		// Formats as fileId:line:col, e.g. "main:12:4".
		return fileId + ":" + line + ":" + col;
	}
}
