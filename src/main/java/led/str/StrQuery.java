/*
 * Creates a StrQueryNode for the given data and parent scope, and returns it only after init has
 * run.
 */
package led.str;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

/**
 * Profile type that creates {@link StrQueryNode} scopes.
 */
public class StrQuery extends ProfileType
{
	@Override
	public Scope instantiate(LedData data, Scope parentNode) {
		BaseScope bn = new StrQueryNode(this, data, parentNode);
		bn.init();
		return bn; 
	}
}
