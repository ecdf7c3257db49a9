/*
 * Profile type that wraps the profile as given, with no defaults merged in, in an initialized
 * HttpHeaderRunner.
 */
package led.io;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

public class HttpHeader extends ProfileType {

	@Override
	public Scope instantiate(LedData profile, Scope parent) {
		BaseScope generator = new HttpHeaderRunner(this, profile, parent);
		generator.init();
		return generator;
	}
}
