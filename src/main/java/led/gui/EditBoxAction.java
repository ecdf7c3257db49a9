/*
 * Runs one scripted operation on a TextField found by name among this scope's children. The
 * EditBoxName, Operation and Text fields are each evaluated once and cached, then resolved against
 * the current environment whenever a getter needs a string. doAct reads the name and operation,
 * looks the field up, and then clears it, sets its text, or shows or hides its keyboard.
 */
package led.gui;

import app.core.ActScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

import java.util.ArrayList;
import java.util.List;

public class EditBoxAction extends ActScope implements Task
{
	private Object editBoxName;
	private Object operation;
	private Object text;
	
	public EditBoxAction(ProfileType type, LedData source, Scope parent)
	{
		super(type, source, parent);
	}
	
	public String getEditBoxName()
	{
		ValueResolver context = getContext2().getContext().getEnvironment();
		return getString(getEditBoxNameValue(context), context, "EditBoxName");
	}
	
	public LedData getEditBoxNameValue(ValueResolver ctx)
	{
		// The raw field is evaluated only on first use; toNode then resolves the cached value
		// against whichever ctx is passed on each call.
		if (editBoxName == null) {
			editBoxName = evalField("EditBoxName");
		}

		return toNode(editBoxName, ctx);
	}

	@Override
	public Selection findChild(String name)
	{
		return SimpleSelection.empty();
	}

	public LedData getOperationValue(ValueResolver ctx)
	{
		if (operation == null) {
			operation = evalField("Operation");
		}

		return toNode(operation, ctx);
	}

	public LedData getTextValue(ValueResolver ctx)
	{
		if (text == null) {
			text = evalField("Text");
		}

		return toNode(text, ctx);
	}
	
	public String getOperationName()
	{
		ValueResolver context = getContext2().getContext().getEnvironment();
		return getString(getOperationValue(context), context, "Operation");
	}

	public String getTextContent()
	{
		ValueResolver context = getContext2().getContext().getEnvironment();
		return getString(getTextValue(context), context, "Text");
	}	
	
	@Override
	public List<Object> getChildren()
	{
		return new ArrayList<Object>();
	}

	@Override
	public LedData doAct()
	{
		String name = getEditBoxName();
		String opName = getOperationName();
		// When the lookup gives null, no operation runs and nothing is reported.
		TextField tf = (TextField)getChild(name);
		
		if (tf != null) {
			
			// Clear is matched case-sensitively on the suffix, so "Clear" and "TextClear" both
			// clear while "clear" falls through; the other operation names ignore case.
			if (opName.endsWith("Clear")) {
				
				tf.setText("");
				
			} else if (opName.equalsIgnoreCase("SetText")) {
				
				tf.setText(getTextContent());
								
			} else if (opName.equalsIgnoreCase("EndEditing")) {
				
				tf.hideKeyboard();
				
			} else if (opName.equalsIgnoreCase("BeginEditing")) {
				
				tf.showKeyboard();
				
			} else getContext2().getContext().reportError(String.format("Unknown EditBox operation: %s", opName));
			
		}
		
		// The result is the null instance whether or not the field was found.
		return LedData.getNullInstance();
	}
	
}
