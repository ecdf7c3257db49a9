package led.test;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

/**
 * Profile type that creates {@link PointNode} scopes.
 */
public class Point extends ProfileType
{
	/**
	 * Builds the scope and calls init before handing it out, so callers always get an initialized
	 * PointNode.
	 */
	@Override
	public Scope instantiate(LedData data, Scope parentNode) {
		BaseScope bn = new PointNode(this, data, parentNode);
		bn.init();
		return bn; 
	}
}
