/*
 * A string node whose empty copy is again a LedString built from the same text.
 */
package app.core;

public class LedString extends InternedString {
	
	public LedString(String value) {
		super(value);
 	}

	@Override
	protected LedData createEmpty() {
		return new LedString(getString());
	}
	
}
