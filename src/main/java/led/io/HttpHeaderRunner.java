/*
 * Holds one header as its Name and Value fields, each evaluated on first use and kept as a raw
 * value, then read as a string against the context environment on each call. It has no children,
 * and a lookup by name always gives an empty selection.
 */
package led.io;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

public class HttpHeaderRunner extends BaseScope {

	public HttpHeaderRunner(ProfileType profile, LedData data, Scope parent) {
		super(profile, data, parent);
	}

	private Object name;

	/**
	 * The header name comes from the field called Name, read through getNameValue.
	 */
	public String getHeaderName() {
		return this.getString(this.getNameValue(this.getContext2().getContext().getEnvironment()), this.getContext2().getContext().getEnvironment(), "Name");
	}

	public LedData getNameValue(ValueResolver t) {
		// evaluated lazily and cached
		if(this.name == null) {
			this.name = this.evalField("Name");
		}
		return this.toNode(this.name, t);
	}

	@Override
	public Selection findChild(String name) {
		return SimpleSelection.empty();
	}
	private Object value;

	public LedData getValueValue(ValueResolver t) {
		if(this.value == null) {
			this.value = this.evalField("Value");
		}
		// Like getNameValue, only evaluation is cached; conversion with the resolver runs every
		// call.
		return this.toNode(this.value, t);
	}

	public String getValue() {
		return this.getString(this.getValueValue(this.getContext2().getContext().getEnvironment()), this.getContext2().getContext().getEnvironment(), "Value");
	}

	@Override
	public List<Object> getChildren() {
		return new ArrayList<>();
	}
}
