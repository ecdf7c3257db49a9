/*
 * Receives named LedData values, as single values, lists or appended values, and supports removing
 * a name or clearing all.
 */
package app.core;

import java.util.List;

public interface DataSink
{
	public void clear();
	public void remove(String name);
	public void putList(String name, List<LedData> values);
	public void put(String name, LedData data);
	public void putOrAppend(String name, LedData data);
}
