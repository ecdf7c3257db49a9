/*
 * Builds a container view whose child controllers are resolved from the source's View entries and
 * attached into it. attachTo enters this scope and runs doInit, which creates the ViewGroup and
 * adds it to the container. doInit then calls onViewAttached, attaches every child with this
 * layout as parent, and calls onAfterInit. prepare applies the Hidden rule, prepares each child
 * and records the current parameter for onDetach to replay, while onShown forwards styling to the
 * children. reset tears down the children before clearing the cached child list, rule keys and
 * views.
 */
package led.gui;

import android.view.View;
import android.view.ViewGroup;

import app.android.GuiGlobals;
import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileRegistry;
import app.core.ProfileType;
import app.core.ResolvedList;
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

public class BaseGUILayout2 extends BaseScope implements ScreenController {
	private boolean initialized;

	protected ViewGroup view;
	protected ViewGroup container;
	private ScreenController parentGUI;
	private LedData savedState;

	public BaseGUILayout2(ProfileType nt, LedData n, Scope createdBy) {
		super(nt, n, createdBy);
	}

	private ViewSize3 viewSize;

	/**
	 * Resolved once from the View entries by getChildViews and reused until reset nulls it.
	 */
	private ResolvedList<ScreenController> childrenCache;
	private Object hiddenKey;
	private Object spareKey;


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
		return getViewSize()!=null?(int)(getViewSize().getWidth()):-1;
	}

	@Override
	public int getHeightDp() {
		return getViewSize()!=null?(int)(getViewSize().getHeight()):-1;
	}


	@Override
	public void onShown() {
		if(getContext2().getContext().hasErrorReport()) {
			return;
		}
		boolean push=enterScope();
		declareStackVars(this.getSourceNode());
		try {
			setChildViewStyles();
		} catch (Exception e) {
			getContext2().getContext().reportError("BaseGUILayout.setViewStyle failed");
			DefaultLogSink.getInstance().logException(e);
		}finally {
			if(getContext2().getContext().leaveScope()!=this){
				getContext2().getContext().reportError("BaseGUILayout.setViewStyle did not pop self");
			}
			if(push){
				getContext2().getContext().popParam();
			}
		}
	}
	void setChildViewStyles(){
		// Each child's onShown enters its own scope, nested inside this layout's scope.
		for(ScreenController c:getChildViews()){
			c.onShown();
		}
	}



	@Override
	public boolean isShowing(){
		return initialized;
	}

	public ResolvedList<ScreenController> getChildViews(){
		// The first call resolves and caches the list; changes to the View entries are not seen
		// until reset clears the cache.
		if(childrenCache==null){
			ArrayList tmp = IoUtils.cast(resolveAll("View",false));
			childrenCache=new ResolvedList<>(tmp);
		}
		return childrenCache;
	}

	protected ViewGroup createView(){
		return null;
	}


	@Override
	public void setHidden(boolean hidden) {
		// The layout's own ViewGroup keeps its visibility; the hidden flag is applied to each
		// child instead.
		for(ScreenController c: getChildViews()){
			c.setHidden(hidden);
		}
	}


	@Override
	public Selection findChild(String type) {
		if("View".equals(type)){// selection of all child views
			ArrayList<Scope> ss=new ArrayList<>();
			for(Scope s:getChildViews()){
				ss.add(s);
			}
			return new SimpleSelection(ss,true);
		}
		if("Size".equals(type)){
			return new SimpleSelection(getViewSize(),false);
		}
		return SimpleSelection.empty();
	}

	@Override
	public List<Object> getChildren() {
		ArrayList<Object> ret = new ArrayList<Object>();
		// Child views come first, followed by the Size node when one exists.
		for(Scope s:getChildViews()){
			ret.add(s);
		}
		if(getViewSize()!=null){
			ret.add(getViewSize());
		}
		return ret;
	}



	/**
	 * Children are reset first, while the cache still lists them; the cache, and the listeners
	 * that those children registered, are cleared only afterwards.
	 */
	@Override
	public void reset() {
		for(ScreenController e:getChildViews()){
			if(e!=null) {
				e.reset();
			}
		}
		if(view !=null){
			view.removeAllViews();
		}
		parentGUI = null;
		initialized = false;
		savedState = null;
		childrenCache = null;
		listeners = null;
		hiddenKey = null;
		viewSize = null;
		spareKey = null;
		container = null;
		view = null;


	}

	private void attachChildren(){
		for(ScreenController child:getChildViews()){
			child.attachTo(this,view);
		}

	}
	void doInit(ScreenController parent,ViewGroup container){
		if(!this.initialized) {
			this.initialized=true;
			this.parentGUI = parent;
			this.container=container;
			// Unlike BaseGUI2, there is no fallback to the container. The result of createView is
			// added as it is and the children are attached into it, so createView is where a
			// subclass supplies the ViewGroup.
			this.view=createView();

			if(this.container!=null) {
				this.container.addView(view);
			}

			onViewAttached();

			// Children attach only after this view exists and has been added. Each child receives
			// this layout as parent and this ViewGroup as its container.
			attachChildren();

			// onAfterInit also runs at the end of updateChildren, so it follows every prepare as
			// well as the first attach.
			onAfterInit();
		} else{
			if(AppLogger.getInstance().isEnabled())
				AppLogger.getInstance().error("BaseGUILayout", "doInitWithParentIGUI Error: Trying to initialize the same IGUI twice. Might not be a big deal... Ignoring.");
		}
	}


	@Override
	public void attachTo(ScreenController parent,ViewGroup container) {
		if(getContext2().getContext().hasErrorReport()){
			return;
		}
		boolean push=enterScope();
		declareStackVars(this.getSourceNode());
		try {
			doInit(parent, container);
		}catch(Exception ex){
			getContext2().getContext().reportError("BaseGUILayout.updateContent failed: "+ IoUtils.stackTraceToString(ex));
			DefaultLogSink.getInstance().logException(ex);
		}finally {
			if(getContext2().getContext().leaveScope() != this){
				getContext2().getContext().reportError("BaseGUILayout.updateContent popped a different instance");
			}
			if(push){
				getContext2().getContext().popParam();
			}
		}
	}

	void updateChildren(){
		String hiddenStr = getHiddenValue();
		// Only a value that parses to true acts, hiding the children. false, FromParent or an
		// unparseable value leave them as they are.
		if(!hiddenStr.equalsIgnoreCase("FromParent")) {
			Boolean b=ValueResolver.parseBoolean(hiddenStr,null);
			if (b != null && b) {
				setHidden(b);
			}
		}
		for(ScreenController node:getChildViews()){
			node.prepare();
		}

		onAfterInit();
	}
	public void updateAndSave(){
		updateChildren();
		// The parameter is captured after the children have been prepared, for onDetach to push
		// back.
		savedState= getContext2().getContext().peekParam();

	}

	@Override
	public void onDetach(){
		// re-run prepare() with the data captured at the last update, if any
		boolean push=false;
		if(savedState!=null){
			getContext2().getContext().pushParam(savedState);
			push=true;
		}
		prepare();
		if(push){
			getContext2().getContext().popParam();
		}
	}



	@Override
	public void prepare() {
		if(getContext2().getContext().hasErrorReport()){
			return;
		}
		boolean push=enterScope();
		declareStackVars(this.getSourceNode());
		try{
			updateAndSave();
		}catch(Exception ex){
			getContext2().getContext().reportError("BaseGUILayout.updateContent failed: "+ IoUtils.stackTraceToString(ex));
			DefaultLogSink.getInstance().logException(ex);
		}finally {
			if(getContext2().getContext().leaveScope() != this){
				getContext2().getContext().reportError("BaseGUILayout.updateContent popped a different instance");
			}
			if(push){
				getContext2().getContext().popParam();
			}
		}

	}

	protected void onAfterInit(){}

	protected void onViewAttached(){

	}



	//---------------------------------------------------------------------------

	// listeners:
	@Override
	public boolean accepts(ViewObserver observer) {
		// Registration ends in the set of the controller that has no parentGUI. Children attached
		// by this layout therefore forward their observers here or further up.
		return parentGUI==null?addListener(observer):parentGUI.accepts(observer);
	}

	@Override
	public boolean blocks(ViewObserver observer) {

		return parentGUI==null?removeListener(observer):parentGUI.blocks(observer);
	}
	Set<ViewObserver> listeners;
	@Override
	public void handleEvent(VisibilityEvent visibilityEvent, Object sender) {
	}
	@Override
	public void notifyEvent(VisibilityEvent visibilityEvent, Object sender) {
		// Each observer receives this layout as sender, not the sender argument.
		if(listeners!=null) {
			for (ViewObserver l : listeners) {
				l.handleEvent(visibilityEvent, this);
			}
		}
	}

	public boolean addListener(ViewObserver resolvedListener) {
		if(listeners==null){
			listeners=new HashSet<>();
		}
		listeners.add(resolvedListener);
		return true;
	}

	public boolean removeListener(ViewObserver observer) {
		if (listeners != null) {
			listeners.remove(observer);
		}
		return true;
	}


	// Rules:

	public LedData getHiddenRule(ValueResolver valueResolver){
		if(hiddenKey ==null){
			hiddenKey =evalField("Hidden");
		}
		return toNode(hiddenKey, valueResolver);
	}

	public String getHiddenValue(){
		return getString(getHiddenRule(getContext2().getContext().getEnvironment()),getContext2().getContext().getEnvironment(),"Hidden");
	}


	//------------------------------------------- RULES: --------------------------------------//

	//=================================== Size
	public ViewSize3 getViewSize(){
		if(viewSize==null){
			LedData size = getSourceNode().getFirst("Size");
			// As in BaseGUI2, a missing Size node is not cached, and t selects a type under the
			// led package.
			if(size.isEmpty()){
				return null;
			}
			String type = size.getStringValue("t");
			type=type==null?"led.gui.ViewSize":"led."+type;
			viewSize= (ViewSize3) ProfileRegistry.getInstance().instantiateType(type,size,this);
		}
		return viewSize;
	}
	//---------------------------------------------------------------------------------------

}
