/*
 * Profile type whose instantiate builds and initialises a PictureOperation scope over the given
 * input and parent scope.
 */
package led.mobile;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

/**
 * Picture operation function implementation
 * 
 * 
 */
public class TakePictureOperation extends ProfileType {

	@Override
	public Scope instantiate(LedData input, Scope parent) {
		BaseScope result = new PictureOperation(this, input, parent);
		result.init();
		return result;
	}
}
