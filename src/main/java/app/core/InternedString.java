/*
 * A scalar string node whose constructor swaps the given text for an equal string already recorded
 * in the shared aliases map, recording it there if new.
 */
package app.core;

public class InternedString extends ValueNode {

	private String value;
	
	public InternedString(String value) {
		String alias = aliases.get(value);
		if( alias == null ) {
			aliases.put( value, value );
			this.value = value;
		} else {
			this.value = alias;
		}
	}

	@Override
	protected LedData createEmpty() {
		return new InternedString(value);
	}

	@Override
	public String getString() {
		return value;
	}
	
}
