/*
 * Subclasses turn a data node and parent into a scope; addDefaults does nothing.
 */
package app.core;

import java.util.List;

public abstract class ProfileType 
{
	public abstract Scope instantiate(LedData data, Scope parent);
	
	public void addDefaults(List<LedData> defaults)
	{		
	}

}
