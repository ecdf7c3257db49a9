/*
 * Wraps an Android EditText whose text, hint, font, input type and return key come from script
 * fields, and whose edit events run script tasks. createView wires two listeners. An editor action
 * runs OnReturnKeyPressed or hides the keyboard, and a text change runs OnTextFieldDidChange
 * unless setText has raised suppressTextEvents. applyBackgroundColor pushes the field values onto
 * the widget, and evaluate returns the current text. Each task and field is looked up once and
 * cached, and calls into script are bracketed by beginRootCall and endCall.
 */
package led.gui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.android.GuiGlobals;
import app.core.Context2;
import app.core.Evaluable;
import app.core.LedData;
import app.core.ProfileRegistry;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

import java.util.ArrayList;
import java.util.List;

public class TextField extends BaseGUI2 implements Evaluable
{
	/**
	 * Each task is cast from getScope on first request and cached; a null result is looked up
	 * again on the next request.
	 */
	private Task onBeginEditing;
	private Task onTextChanged;
	private Task onEndEditing;

	private Task onReturnKeyPressed;

	private Object placeholder;
	private Object style;
	private Object contentType;
	private Object returnKeyType;
	/**
	 * Built on first use from the source's Font node.
	 */
	private Font2 font;

	// When this flag is enabled, the OnTextChanged event
	// will be suppressed. This is done to avoid unneeded events when
	// text content is programmed.
	boolean suppressTextEvents = false;

	public TextField(ProfileType type, LedData source, Scope parent)
	{
		super(type, source, parent);
	}

	public Task getOnTextChanged()
	{
		if (onTextChanged == null) {
			onTextChanged = (Task) getScope("OnTextFieldDidChange");
		}

		return onTextChanged;
	}

	public LedData getTextChangedValue()
	{
		return getOnTextChanged().execute();
	}

	public Task getOnEndEditing()
	{
		if (onEndEditing == null) {
			onEndEditing = (Task) getScope("OnEndEditing");
		}

		return onEndEditing;
	}

	public String getReturnKeyTypeName()
	{
		ValueResolver context = getContext2().getContext().getEnvironment();
		return getString(getReturnKeyType(context), context, "ReturnKeyType");
	}

	public Task getOnReturnKeyPressed()
	{
		if (onReturnKeyPressed == null) {
			onReturnKeyPressed = (Task) getScope("OnReturnKeyPressed");
		}

		return onReturnKeyPressed;
	}

	 boolean handleEditorAction()
	{
		// The root call is ended in finally, so the previous context is restored even if the task
		// throws.
		Context2 old = getContext2().beginRootCall(
			LedData.getNullInstance(), true);

		try {
			Task t = getOnReturnKeyPressed();
			if (t != null) {
				t.execute();
			} else {
				hideKeyboard();
			}
		} finally
		{
			getContext2().endCall(old);
		}

		// Returning true tells Android the editor action was consumed.
		return true;
	}

	 void showKeyboard()
	{
		EditText editText = (EditText) view;
		// Focus is requested first so the keyboard targets this field.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) 
			GuiGlobals.getMainFrame().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Below Honeycomb, the soft input is toggled instead of shown for this view.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		else 
			imm.toggleSoftInput(0, 0);
	}
	
	 void hideKeyboard()
	{
		EditText editText = (EditText) view;
		// Acts only while the focused view is an EditText, which need not be this one; otherwise
		// nothing happens.
		if (GuiGlobals.getPushListener().getCurrentFocus() != null &&
			GuiGlobals.getPushListener().getCurrentFocus() instanceof EditText) {
			editText.clearFocus();
			InputMethodManager imm = (InputMethodManager)GuiGlobals.getMainFrame().getContext().
				getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);			
		}
	}

	@Override
	public LedData evaluate()
	{
		// Reading the field as a value yields its current on-screen text, not a script field.
		return LedData.wrap(((EditText) view).getText().toString());
	}
	
	public LedData getPlaceholderValue(ValueResolver ctx)
	{
		if (placeholder == null) {
			placeholder = evalField("PlaceholderText");
		}

		return toNode(placeholder, ctx);
	}

	@Override
	public void doInit(ScreenController node, ViewGroup parent)
	{
		super.doInit(node, parent);
		addSelfListener();
	}

	@Override
	public Selection findChild(String name)
	{
		if ("Font".equals(name)) {
			return new SimpleSelection(getFont(), false);
		} else if ("OnBeginEditing".equals(name)) {
			return new SimpleSelection(getOnBeginEditing(), false);
		} else if ("OnTextFieldDidChange".equals(name)) {
			return new SimpleSelection(getOnTextChanged(), false);
		} else if ("OnEndEditing".equals(name)) {
			return new SimpleSelection(getOnEndEditing(), false);
		} else if ("OnReturnKeyPressed".equals(name)) {
			return new SimpleSelection(getOnReturnKeyPressed(), false);
		}

		return SimpleSelection.empty();
	}

	void setText(String str)
	{
		EditText editText = (EditText) view;
		// Set before setText so the afterTextChanged callback that setText triggers skips the
		// OnTextFieldDidChange task. The finally clears the flag even if setText throws.
		suppressTextEvents = true;

		try {
			editText.setText(str);
		} finally
		{
			suppressTextEvents = false;
		}
	}

	public LedData getContentType(ValueResolver ctx)
	{
		if (contentType == null) {
			contentType = evalField("ContentType");
		}

		return toNode(contentType, ctx);
	}

	@Override
	public void handleEvent(VisibilityEvent event, Object context)
	{
		// Hides the keyboard when the field leaves the screen, so it does not stay open over the
		// next view; a field already reset has no view.
		if (event == VisibilityEvent.DID_DISAPPEAR && view != null) {
			InputMethodManager imm = (InputMethodManager) 
				GuiGlobals.getPushListener().getSystemService(Context.INPUT_METHOD_SERVICE);

			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public LedData getStyle(ValueResolver ctx)
	{
		if (style == null) {
			style = evalField("Style");
		}

		return toNode(style, ctx);
	}

	public String getPlaceholderText()
	{
		ValueResolver context = getContext2().getContext().getEnvironment();
		return getString(getPlaceholderValue(context), context, "PlaceholderText");
	}

	public String getContentTypeName()
	{
		ValueResolver context = getContext2().getContext().getEnvironment();
		return getString(getContentType(context), context, "ContentType");
	}

	public Font2 getFont()
	{
		if (font == null) {
			LedData data = getSourceNode().getFirst("Font");
			// An empty lookup returns null without caching, so the node is checked again on every
			// call.
			if (data.isEmpty()) {
				return null;
			}

			String typeName = data.getStringValue("t");

			// Without a "t" entry the type is led.gui.Font; otherwise "led." is prefixed, e.g. t =
			// "X" gives "led.X". The instance must be a Font2 or the cast throws.
			String refName = typeName == null ? "led.gui.Font" : "led." + typeName;
			font = (Font2) ProfileRegistry.getInstance().instantiateType(refName,
				data, this);
		}
		return font;
	}

	@Override
	protected View createView()
	{
		EditText widget = new EditText(GuiGlobals.getMainFrame().getContext());
		widget.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Every editor action, whatever its actionId, goes to handleEditorAction.
				return handleEditorAction();
			}
		});
		
		widget.addTextChangedListener(new TextWatcher() {
			@Override 
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{}

			@Override 
			public void afterTextChanged(Editable s)
			{
				// The second argument mirrors the suppression flag, so a programmatic change opens
				// the call with false.
				Context2 old = getContext2().beginRootCall(LedData.getNullInstance(),
					!suppressTextEvents);
				try {
					// The task runs only for user edits, and only when OnTextFieldDidChange
					// exists.
					if (!suppressTextEvents && getOnTextChanged() != null) {
						getTextChangedValue();
					}
				} finally
				{
					getContext2().endCall(old);
				}
			}

			@Override 
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{}
		});
		
		return widget;
	}

	@Override
	public List<Object> getChildren()
	{
		// The font comes first, then the tasks, skipping any that are absent.
		ArrayList<Object> children = new ArrayList<Object>();
		if (getFont() != null) {
			children.add(getFont());
		}
		if (getOnBeginEditing() != null) {
			children.add(getOnBeginEditing());
		}
		if (getOnTextChanged() != null) {
			children.add(getOnTextChanged());
		}
		if (getOnEndEditing() != null) {
			children.add(getOnEndEditing());
		}
		if (getOnReturnKeyPressed() != null) {
			children.add(getOnReturnKeyPressed());
		}
		return children;
	}

	public LedData getReturnKeyType(ValueResolver ctx)
	{
		if (returnKeyType == null) {
			returnKeyType = evalField("ReturnKeyType");
		}

		return toNode(returnKeyType, ctx);
	}

	@Override
	public void onLayoutReady()
	{
	}

	@Override
	public void applyBackgroundColor()
	{
		// White is applied first as the base background; a configured background color then
		// overrides it on the EditText.
		super.applyBackground(Color.WHITE);
		EditText editText = (EditText) view;
		Font2 font = getFont();
		// Requires a Font node, since the font is used here without a null check.
		editText.setTypeface(font.getTypeface());
		editText.setTextSize((float) font.getSize());
		// An unparsable font color falls back to black through getColorInt.
		editText.setTextColor(font.getColorInt());
		editText.setHint(getPlaceholderText());
		Integer color = getBackgroundColor();

		if (color != null) {
			editText.setBackgroundColor(color);
		}

		String styleName = getStyleName();

		if (!styleName.equalsIgnoreCase("none")) {}

		String ct = getContentTypeName();

		// Content types are matched ignoring case. Password also masks the text, and any other
		// value, including empty, gives plain text input.
		if (ct.equalsIgnoreCase("Password")) {
			editText.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		} else if (ct.equalsIgnoreCase("Email")) {
			editText.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		} else if (ct.equalsIgnoreCase("Numbers")) {
			editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (ct.equalsIgnoreCase("Phone")) {
			editText.setRawInputType(InputType.TYPE_CLASS_PHONE);
		} else {
			editText.setRawInputType(InputType.TYPE_CLASS_TEXT);
		}

		String ret = getReturnKeyTypeName();

		// Only Done and Next change the IME action; any other value leaves the widget's default.
		if (ret.equalsIgnoreCase("Done")) {
			editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		} else if (ret.equalsIgnoreCase("Next")) {
			editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		}
	}

	public String getStyleName()
	{
		ValueResolver context = getContext2().getContext().getEnvironment();
		return getString(getStyle(context), context, "Style");
	}

	public Task getOnBeginEditing()
	{
		if (onBeginEditing == null) {
			onBeginEditing = (Task) getScope("OnBeginEditing");
		}

		return onBeginEditing;
	}

}
