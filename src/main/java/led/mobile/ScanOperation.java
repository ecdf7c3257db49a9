/*
 * Profile type whose instantiate builds and initialises a StringOperation scope over the input and
 * parent scope.
 */
package led.mobile;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

/**
 * Scan operation implementation
 * 
 * 
 */
public class ScanOperation extends ProfileType {

	@Override
	public Scope instantiate(LedData input, Scope parent) {
		BaseScope result = new StringOperation(this, input, parent);
		result.init();
		return result;
	}
}
