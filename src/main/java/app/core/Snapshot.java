/*
 * Pairs a scope frame and a set of names with the Context2 that owns them.
 */
package app.core;

import java.util.Set;

class Snapshot
{
	final Context2 owner;

	public Scope frame;

	public Set<String> names;

	Snapshot(Context2 owner)
	{
		this.owner = owner;
	}
}
