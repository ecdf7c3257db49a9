/*
 * Creates a RandomUIDNode for the given data and parent scope, and returns it only after init has
 * run.
 */
package led.str;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

/**
 * Profile type that creates {@link RandomUIDNode} scopes.
 */
public class RandomUID extends ProfileType
{
	@Override
	public Scope instantiate(LedData data, Scope parentNode) {
		BaseScope bn = new RandomUIDNode(this, data, parentNode);
		bn.init();
		return bn; 
	}
}
