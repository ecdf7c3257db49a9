/*
 * Turns a declarative source node into one Android view with optional visibility, fill, border and
 * corner styling. attachTo enters this scope and runs doInit, which builds the view through
 * createView, styles it through onShown and adds it to the container. prepare later re-applies the
 * Hidden rule and records the current parameter, so onDetach can replay prepare with it. Style
 * values come from rule keys that are cached on first use and resolved against the current
 * environment on each read. Observers are registered on the topmost controller of the parent
 * chain, and reset clears cached keys, size and view state so the instance can be attached again.
 */
package led.gui;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import app.android.GuiGlobals;
import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileRegistry;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.IoUtils;
import app.event.Selection;
import app.event.SimpleSelection;
import app.log.AppLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BaseGUI2 extends BaseScope implements ScreenController {
	/**
	 * Set at the start of doInit and cleared by init and reset; isShowing reports it, and
	 * applyHidden does nothing while it is false.
	 */
	protected boolean initialized;

	protected View view;
	protected ScreenController parentGUI;
	protected ViewGroup container;
	/**
	 * Parameter captured by applyHidden during the last prepare; onDetach pushes it back so that a
	 * replayed prepare sees the same data.
	 */
	protected LedData savedState;

	public BaseGUI2(ProfileType nt, LedData n, Scope createdBy) {
		super(nt, n, createdBy);
	}

	private ViewSize3 viewSize;

	/**
	 * Each rule key below is filled on first use by evalField and then reused, but toNode still
	 * resolves it against whichever resolver the getter is given. reset nulls the keys so the next
	 * read evaluates them again.
	 */
	private Object hiddenKey;
	private Object backgroundColorKey;
	private Object roundCornerRadiusKey;
	private Object borderColorKey;
	private Object borderWidthKey;

	@Override
	public void init() {
		super.init();
		initialized = false;
	}

	@Override
	public View getView() {
		return view;
	}


	@Override
	public int[] getMargins() {
		return GuiGlobals.getZeroInsets();
	}

	@Override
	public int getWidthDp() {
		// The width is the Size child's width truncated to int, or -1 when no Size node exists.
		return getViewSize()!=null? (int)(getViewSize().getWidth()):-1;
	}

	@Override
	public int getHeightDp() {
		// The height is the Size child's height truncated to int, or -1 when no Size node exists.
		return getViewSize()!=null? (int)(getViewSize().getHeight()):-1;
	}

	@Override
	public void onShown() {
		// Once the context holds an error report, styling is skipped entirely and no scope is
		// entered or left.
		if(getContext2().getContext().hasErrorReport()) {
			return;
		}
		// The rules read below are evaluated while this scope is entered and its stack variables
		// are declared. push records whether enterScope pushed a parameter, which the finally
		// block pops.
		boolean push=enterScope();
		declareStackVars(this.getSourceNode());
		try {
			applyBackgroundColor();

		} catch (Exception e) {
			getContext2().getContext().reportError("BaseGUI.setViewStyle failed");
			DefaultLogSink.getInstance().logException(e);
		}finally {
			// leaveScope must hand back this instance. Any other result means the scope stack is
			// out of step, and that is reported as an error rather than thrown.
			if(getContext2().getContext().leaveScope()!=this){
				getContext2().getContext().reportError("BaseGUI.setViewStyle did not pop self");
			}
			if(push){
				getContext2().getContext().popParam();
			}
		}
	}


	@Override
	public boolean isShowing(){
		return initialized;
	}

	void onLayoutReady(){

	}

	/**
	 * Does nothing before doInit has run, because setHidden needs a non-null view.
	 */
	public void applyHidden(){
		if(initialized) {
			onLayoutReady();
			// The current parameter is stored here so that onDetach can push it back before
			// replaying prepare.
			savedState = getContext2().getContext().peekParam();

			String hiddenStr = getHiddenValue();

			// FromParent, in any letter case, leaves visibility untouched. A value that
			// ValueResolver cannot parse into a boolean also leaves it untouched, because the null
			// default comes back.
			if(!hiddenStr.equalsIgnoreCase("FromParent")) {
				Boolean b = ValueResolver.parseBoolean(hiddenStr, null);
				if (b != null) {
					// true hides the view (GONE) and false shows it, as setHidden maps it.
					setHidden(b);
				}
			}
		}
	}

	public void applyBackgroundColor(){
		applyBackground(getBackgroundColor());
	}


	// background rule:
	protected Integer getBackgroundColor(){
		// Returns null when there is no BackgroundColor rule or the rule is empty, which makes
		// applyBackground skip the fill layer. A value that does not parse gives Color.TRANSPARENT
		// instead, so a fill layer is still added.
		LedData tmp = getBackgroundColorRule(getContext2().getContext().getEnvironment());
		if(tmp!=null&& !tmp.isEmpty()) {
				String rule = getString(tmp, getContext2().getContext().getEnvironment(), "BgColorInBaseGUI");
				try {
					// Only the first 0x is rewritten to #, so both notations parse: 0xFF336699
					// becomes #FF336699.
					return Color.parseColor(rule.replaceFirst("0x", "#"));
				} catch (Exception e) {
					return Color.TRANSPARENT;
			}
		}
		return null;
	}


	public void doInit(ScreenController parent,ViewGroup container){
		// initialized is set before createView, so it is already true while the view is built and
		// styled. A second call is only logged.
		if(!this.initialized) {
			this.initialized = true;
			this.container=container;
			this.parentGUI = parent;
			view=createView();
			// With no view of its own, the container stands in as view. onShown is not run and
			// nothing is added, so later setHidden calls act on the container itself.
			if(view==null ){
				view=container;
			}else{
				// Styling runs before addView, so the background is already set when the view
				// enters the container.
				onShown();
				if(this.container!=null) {
					this.container.addView(view);
				}
			}

		} else{
			if(AppLogger.getInstance().isEnabled())
				AppLogger.getInstance().error("BaseGUI.doInit", "Error: Trying to initialize the same IGUI twice. Might not be a big deal... Ignoring.");
		}
	}


	/**
	 * Hook for subclasses. The base returns null, which makes doInit fall back to the container.
	 */
	protected View createView(){
		return null;
	}

	/**
	 * Created by the first addListener. Entries only land on the controller that has no parentGUI,
	 * because accepts forwards registrations up the chain.
	 */
	Set<ViewObserver> listeners;


	@Override
	public void handleEvent(VisibilityEvent visibilityEvent, Object sender) {
	}

	@Override
	public void notifyEvent(VisibilityEvent visibilityEvent, Object sender) {
		AppLogger.getInstance().debug("BaseGUIInstance", "begin dispatch");
		// Each observer receives this instance as sender, whatever sender was passed in. Delivery
		// order follows the HashSet and is not fixed.
		if(listeners!=null) {
			for (ViewObserver l : listeners) {
				l.handleEvent(visibilityEvent, this);
			}
			AppLogger.getInstance().debug("BaseGUIInstance", "end dispatch");
		}
	}



	@Override
	public void setHidden(boolean hidden) {
		this.view.setVisibility(hidden?View.GONE:View.VISIBLE);
	}


	//------------------------------------------------Listening:------------------------------------------------//

	@Override
	public boolean accepts(ViewObserver observer) {
		// Registration climbs the parentGUI chain and lands in the root's listener set. Before
		// doInit sets parentGUI, this instance acts as the root.
		return parentGUI==null?addListener(observer):parentGUI.accepts(observer);
	}

	/**
	 * Adding an observer twice keeps one entry, since the set ignores duplicates, and the result
	 * is true in every case.
	 */
	public boolean addListener(ViewObserver resolvedListener) {
		if(listeners==null){
			listeners=new HashSet<>();
		}
		listeners.add(resolvedListener);
		return true;
	}

	public boolean addSelfListener(){
		return accepts(this);
	}

	@Override
	public boolean blocks(ViewObserver observer){
		// Mirrors accepts: removal is forwarded to the root. Removing an observer that was never
		// added changes nothing and still returns true.
		return parentGUI==null?removeListener(observer):parentGUI.blocks(observer);
	}
	public boolean removeListener(ViewObserver observer) {
		if (listeners != null) {
			listeners.remove(observer);
		}
		return true;
	}

	public boolean removeSelfListener(){
		return blocks(this);
	}

	//-----------------------------------fields-------------------------------------------------------------------------------
	//------------------------------------------- RULES: --------------------------------------//

	//=================================== Hidden
	public LedData getHiddenRule(ValueResolver valueResolver){
		if(hiddenKey ==null){
			hiddenKey =evalField("Hidden");
		}
		return toNode(hiddenKey, valueResolver);
	}

	public String getHiddenValue(){
		return getString(getHiddenRule(getContext2().getContext().getEnvironment()),getContext2().getContext().getEnvironment(),"Hidden");
	}

	//---------------------------------------------------------------------------------------

	//=============================== BackgroundColor :
	public LedData getBackgroundColorRule(ValueResolver valueResolver){
		if(backgroundColorKey ==null){
			backgroundColorKey =evalField("BackgroundColor");
		}
		return toNode(backgroundColorKey, valueResolver);
	}
	public String getBackgroundColorValue(){
		return getString(getBackgroundColorRule(getContext2().getContext().getEnvironment()),getContext2().getContext().getEnvironment(),"BackgroundColor");
	}
	//---------------------------------------------------------------------------------------

	//=============================== RoundCornerRadius :
	public LedData getRoundCornerRadiusRule(ValueResolver valueResolver){
		if(roundCornerRadiusKey ==null){
			roundCornerRadiusKey =evalField("RoundCornerRadius");
		}
		return toNode(roundCornerRadiusKey, valueResolver);
	}
	public double getRoundCornerRadiusValue(){
		return getDouble(getRoundCornerRadiusRule(getContext2().getContext().getEnvironment()),getContext2().getContext().getEnvironment(),"RoundCornerRadius");
	}
	//---------------------------------------------------------------------------------------

	//=============================== BorderColor :
	public LedData getBorderColorRule(ValueResolver valueResolver){
		if(borderColorKey ==null){
			borderColorKey =evalField("BorderColor");
		}
		return toNode(borderColorKey, valueResolver);
	}
	public String getBorderColorValue(){
		return getString(getBorderColorRule(getContext2().getContext().getEnvironment()),getContext2().getContext().getEnvironment(),"BorderColor");
	}
	//---------------------------------------------------------------------------------------

	//=============================== BorderWidth :
	public LedData getBorderWidthRule(ValueResolver valueResolver){
		if(borderWidthKey ==null){
			borderWidthKey =evalField("BorderWidth");
		}
		return toNode(borderWidthKey, valueResolver);
	}
	public double getBorderWidthValue(){
		return getDouble(getBorderWidthRule(getContext2().getContext().getEnvironment()),getContext2().getContext().getEnvironment(),"BorderWidth");
	}
	//---------------------------------------------------------------------------------------

	//----------------------------------------children-----------------------------------------------------------------------
	//------------------------------------------- RULES: --------------------------------------//

	//=================================== Size
	public ViewSize3 getViewSize(){
		if(viewSize==null){
			// An empty Size node returns null without being cached, so the lookup repeats on every
			// call.
			LedData size = getSourceNode().getFirst("Size");
			if(size.isEmpty()){
				return null;
			}
			String type = size.getStringValue("t");
			// The t attribute names a type under the led package: t = gui.Box instantiates
			// led.gui.Box. Without t, the type led.gui.ViewSize is used.
			type=type==null?"led.gui.ViewSize":"led."+type;
			viewSize= (ViewSize3) ProfileRegistry.getInstance().instantiateType(type,size,this);
		}
		return viewSize;
	}
	//---------------------------------------------------------------------------------------




	@Override
	public void prepare() {
		// Same scope wrapping as onShown: the Hidden rule is evaluated with this scope entered,
		// and exceptions are reported with their stack trace. The scope is always left and any
		// pushed parameter popped.
		if(getContext2().getContext().hasErrorReport()) {
			return;
		}
		boolean push = enterScope();
		declareStackVars(this.getSourceNode());
		try{
			applyHidden();
		}catch (Exception e) {
			getContext2().getContext().reportError("BaseGUI.updateContent failed: "+ IoUtils.stackTraceToString(e));
			DefaultLogSink.getInstance().logException(e);
		}finally {
			if (getContext2().getContext().leaveScope() != this) {
				getContext2().getContext().reportError("BaseGUI.updateContent popped a different instance");
			}
			if (push) {
				getContext2().getContext().popParam();
			}
		}
	}
	public void applyBackground(Integer backgroundColor){
		// Builds up to two layers: a filled rectangle for the background colour and a stroked
		// rectangle for the border. The view's background is always replaced, with an empty
		// LayerDrawable when neither layer applies.
		List<PaintDrawable> layers = new ArrayList<PaintDrawable>();
		PaintDrawable drawable=null;
		// The radius is truncated, so 4.9 gives 4, and a radius of 0 or less leaves square
		// corners.
		int cornerRadius= (int) getRoundCornerRadiusValue();
		if(backgroundColor!=null) {
			drawable = new PaintDrawable();
			drawable.setShape(new RectShape());
			drawable.getPaint().setColor(backgroundColor);

			drawable.getPaint().setStyle(Paint.Style.FILL);
			if (cornerRadius > 0) {
				drawable.setCornerRadius(cornerRadius);
			}
			layers.add(drawable);
		}

		drawable=null;
		// A border needs a width of at least 1 after truncation (0.8 gives 0 and no border) and a
		// non-empty colour. An unparseable colour stays TRANSPARENT, so the stroke layer is added
		// but invisible.
		int borderWidth= (int) getBorderWidthValue();
		if(borderWidth>0) {
			String borderColor = getBorderColorValue();
			if(!borderColor.isEmpty()) {
				int bdcolor=Color.TRANSPARENT;
				try{bdcolor=Color.parseColor(borderColor.replaceFirst("0x","#"));
				}catch(Exception ex){}
				drawable = new PaintDrawable();
				drawable.setShape(new RectShape());
				drawable.getPaint().setColor(bdcolor);
				drawable.getPaint().setStyle(Paint.Style.STROKE);
				// Only the stroke width goes through GuiGlobals.dipToPx; the corner radius is
				// passed as the raw truncated value.
				drawable.getPaint().setStrokeWidth(GuiGlobals.dipToPx(borderWidth));
				if (cornerRadius > 0) {
					drawable.setCornerRadius(cornerRadius);
				}
				layers.add(drawable);
			}
		}
		// View.setBackground exists from API 16 (Jelly Bean); older platforms get the same layer
		// stack through setBackgroundDrawable.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(new LayerDrawable(layers.toArray(new PaintDrawable[layers.size()])));
		} else {
			view.setBackgroundDrawable(new LayerDrawable(layers.toArray(new PaintDrawable[layers.size()])));
		}
	}

	@Override
	public Selection findChild(String type) {
		if("Size".equals(type)){
			// The selection wraps getViewSize, which is null when the source has no Size node.
			return new SimpleSelection(getViewSize(),false);
		}
		return SimpleSelection.empty();
	}

	@Override
	public List<Object> getChildren() {
		ArrayList<Object> ret = new ArrayList<Object>();
		if(getViewSize()!=null) {
			ret.add(getViewSize());
		}
		return ret;
	}



	@Override
	public void reset() {
		// Cached keys and the size are cleared so rules are evaluated afresh on the next attach.
		// The listener set is left in place.
		viewSize=null;
		hiddenKey =null;
		backgroundColorKey =null;
		roundCornerRadiusKey=null;
		borderColorKey=null;
		borderWidthKey=null;
		view = null;
		parentGUI = null;
		initialized = false;
		container = null;
		savedState = null;
	}



	@Override
	public void attachTo(ScreenController parent,ViewGroup container) {
		if(getContext2().getContext().hasErrorReport()){
			return;
		}
		boolean push=enterScope();
		declareStackVars(this.getSourceNode());
		try{
			// doInit calls onShown, which enters and leaves this scope a second time, nested
			// inside the outer entry made here.
			doInit(parent, container);
		}catch (Exception e) {
			getContext2().getContext().reportError("BaseGUI.updateContent failed: "+ IoUtils.stackTraceToString(e));
			DefaultLogSink.getInstance().logException(e);
		}finally {
			if(getContext2().getContext().leaveScope()!=this){
				getContext2().getContext().reportError("BaseGUI.updateContent popped a different instance");
			}
			if(push){
				getContext2().getContext().popParam();
			}
		}
	}

	@Override
	public void onDetach(){
		// re-run prepare() with the data captured at the last update, if any
		boolean push=false;
		// Without a saved parameter, prepare runs against whatever parameter is currently on the
		// stack.
		if(savedState!=null){
			getContext2().getContext().pushParam(savedState);
			push=true;
		}
		prepare();
		if(push){
			getContext2().getContext().popParam();
		}
	}
}
