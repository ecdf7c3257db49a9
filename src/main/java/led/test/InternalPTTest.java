/*
 * Creates an InternalPTNode for the given data and parent scope, and returns it only after init
 * has run.
 */
package led.test;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

/**
 * Profile type that creates {@link InternalPTNode} scopes.
 */
public class InternalPTTest extends ProfileType
{
	@Override
	public Scope instantiate(LedData data, Scope parentNode) {
		BaseScope bn = new InternalPTNode(this, data, parentNode);
		bn.init();
		return bn; 
	}
}
