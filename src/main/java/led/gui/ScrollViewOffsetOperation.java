/*
 * Task that scrolls a named ScrollViewElement to its bottom when the Operation property is
 * ScrollToBottom, in any letter case, and reports any other operation as an error. Operation and
 * ScrollViewName are evaluated once and cached, then resolved against the environment on each
 * read. The Offset child is built on demand from the source node and exposed through findChild and
 * getChildren.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;

import app.core.ActScope;
import app.core.LedData;
import app.core.ProfileRegistry;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

public class ScrollViewOffsetOperation extends ActScope implements Task {

	private Object scrollViewNameProperty;
	private Object operationProperty;
	private PointGui offset;


	public ScrollViewOffsetOperation(ProfileType type, LedData source, Scope parent) {
		super(type, source, parent);

	}


	public String getOperation() {
		return getString(resolveOperation(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Operation");
	}

	public LedData resolveOperation(ValueResolver resolver) {
		if(operationProperty == null) {
			operationProperty = evalField("Operation");
		}

		return toNode(operationProperty, resolver);
	}


	@Override
	public Selection findChild(String relativePropertyPath) {
		Selection result;

		if("Offset".equals(relativePropertyPath)) {
			result = new SimpleSelection(getOffset(), false);
		} else {
			result = SimpleSelection.empty();
		}

		return result;
	}


	public LedData resolveScrollViewName(ValueResolver resolver) {
		if(scrollViewNameProperty == null) {
			scrollViewNameProperty = evalField("ScrollViewName");
		}

		return toNode(scrollViewNameProperty, resolver);
	}

	public String getScrollViewName() {
		return getString(resolveScrollViewName(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "ScrollViewName");
	}


	public PointGui getOffset() {
		if(offset == null) {
			// A missing Offset node returns null and is not cached, so each call looks for it
			// again.
			LedData handle = getSourceNode().getFirst("Offset");
			if(handle.isEmpty()) {
				return null;
			}

			// The t value names a type under the led package, and without it a Point2D is built.
			// For example, t = gui.Point2D gives led.gui.Point2D.
			String name = handle.getStringValue("t");

			if(name == null) {
				name = "led.gui.Point2D";
			} else {
				name = "led." + name;
			}


			// The profile registry creates the instance with this task as its parent, and the
			// result is cached.
			offset = (PointGui) ProfileRegistry.getInstance().instantiateType(name, handle, this);
		}

		return offset;
	}


	@Override
	public List<Object> getChildren() {
		List<Object> result = new ArrayList<Object>();

		if(getOffset() != null)
			result.add(getOffset());

		return result;
	}

	@Override
	public LedData doAct() {

		String operation = getOperation();

		// The child is looked up and cast to ScrollViewElement before the operation is checked.
		ScrollViewElement scrollViewElement = (ScrollViewElement) getChild(getScrollViewName());

		if(operation.equalsIgnoreCase("ScrollToBottom")) {
			scrollViewElement.scrollToBottom();
		} else {
			getContext2().getContext().reportError(String.format("Unknown ScrollView operation: %s", operation));
		}

		return LedData.getNullInstance();
	}

}
