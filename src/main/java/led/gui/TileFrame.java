/*
 * Shows a list of View pages as one tile that can be clicked, swiped or flipped, with an optional
 * foreground view centred over them and a drawn gradient background with a border. attachTo runs
 * the base init and copies the click, show, swipe and style properties into fields. It then lays
 * out the pages in one of three ways: a lone page goes straight into the tile, AllowSwipe puts
 * them in a ViewPager backed by TilePagerAdapter and TileScroller, and otherwise they go into a
 * ViewFlipper; after that it lays out the foreground and installs the touch listener. A touch down
 * then up with no move in between fires OnClick in a root call that carries TileKey. Each property
 * field is evaluated once and cached until reset clears every cache and resets the pages and the
 * foreground view.
 */
package led.gui;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ViewFlipper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.android.GuiGlobals;
import app.core.Context2;
import app.core.LedData;
import app.core.ProfileType;
import app.core.ResolvedList;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.IoUtils;
import app.event.Selection;
import app.event.SimpleSelection;

public class TileFrame extends BaseGUI2 {
	/**
	 * Resolved from the View children on the first getPages call; reset sets it back to null.
	 */
	private ResolvedList<ScreenController> pages;
	/**
	 * Each cache below is null until its field is evaluated or its task is looked up, and reset
	 * sets all of them back to null.
	 */
	private Object tileCache;
	private Object spareCache1;
	private Object spareCache2;
	private Object showPageDotsCache;
	private Object
			contentCycleDelayCache;
	private ScreenController foregroundView;
	private Object tileBorderColorCache;
	private Object tileCornerRadiusCache;
	private Object
			tileBorderWidthCache;
	private Object transitionStyleCache;
	private Object stayPressedOnClickCache;
	private Object invisibleClickCache;
	private Object
			gradientFromColorCache;
	private Object gradientToColorCache;
	/**
	 * True only while onLayoutReady prepares the pages and the foreground.
	 */
	boolean pressed;
	private Object spareCache3;
	private Object spareCache4;
	private Object spareCache5;
	private Object spareCache6;
	private Object allowSwipeCache;
	private Task onSwipeCache;
	private Task onTileViewWillShowCache;
	private Task onClickCache;

	boolean touched;
	/**
	 * Set only when swiping is allowed and there is more than one page.
	 */
	TransitionStyle2 slideDirection;
	ViewPager pager;
	ViewFlipper flipper;
	TileSectionView sectionView;
	TilePagerAdapter pagerAdapter;
	int pageIndex;
	/**
	 * -1 means no page has been shown before; attachTo sets it and sets pageIndex to 0.
	 */
	int previousPage;
	/**
	 * Random starting count set in onLayoutReady, from 0 up to ContentCycleDelay - 1.
	 */
	int cycleCount;
	boolean ready;
	/**
	 * Fade unless TransitionStyle names another style; AllowSwipe with no TransitionStyle makes it
	 * LeftSlide.
	 */
	TransitionStyle2 slideStyle = TransitionStyle2.Fade;
	TransitionStyle2 previousSlideStyle;
	boolean visibleFlag;
	boolean loaded = false;
	boolean swiping = false;
	boolean allowSwipeFlag = false;
	/**
	 * Selects the pressed gradient in applyBackgroundColor; the touch listener sets and clears it.
	 */
	boolean pressedVisual = false;
	/**
	 * True from ACTION_DOWN until a move happens or an up consumes it as a click.
	 */
	boolean touchActive = false;
	/**
	 * Colors used for the top and bottom edges of the background gradients.
	 */
	int strokeColor = Color.WHITE;
	int fillColor = Color.BLACK;
	int duration = 200;
	/**
	 * Copies of properties taken in attachTo, so that touch handling reads fields instead of
	 * evaluating properties.
	 */
	Task onClickAction = null;
	Task onShowAction = null;
	boolean stayPressedFlag = false;
	boolean invisibleFlag = false;
	boolean showPageDotsFlag = false;
	Task onSwipeAction = null;
	/**
	 * Passed as TileKey in the click parameters built by withTileKey.
	 */
	int tileKey;
	int parentSize;

	public TileFrame(ProfileType type, LedData led, Scope parent) {
		super(type, led, parent);
	}

	/**
	 * Each getter resolves its property against the current environment on every call; only the
	 * field evaluation is cached.
	 */
	public double getTileBorderWidth() {
		return getDouble(tileBorderWidthProperty(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "TileBorderWidth");
	}

	public String getTransitionStyle() {
		return getString(transitionStyleProperty(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "TransitionStyle");
	}

	public boolean isStayPressedOnClick() {
		return getBoolean(stayPressedOnClickProperty(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "StayPressedOnClick");
	}

	public boolean isInvisibleClick() {
		return getBoolean(invisibleClickProperty(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "InvisibleClick");
	}

	public String getGradientFromColor() {
		return getString(gradientFromColorProperty(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "GradientFromColor");
	}

	public String getGradientToColor() {
		return getString(gradientToColorProperty(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "GradientToColor");
	}

	public boolean isAllowSwipe() {
		return getBoolean(allowSwipeProperty(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "AllowSwipe");
	}

	public Task getOnSwipe() {
		// A null lookup is not cached, so the task is looked up again on the next call.
		if (onSwipeCache == null)
			onSwipeCache = (Task) getScope("OnSwipe");
		return onSwipeCache;
	}

	public Task getOnTileViewWillShow() {
		if (onTileViewWillShowCache == null)
			onTileViewWillShowCache = (Task) getScope("OnTileViewWillShow");
		return onTileViewWillShowCache;
	}

	public Task getOnClick() {
		if (onClickCache == null)
			onClickCache = (Task) getScope("OnClick");
		return onClickCache;
	}

	/**
	 * Runs after layoutPages, so the foreground is added after the pages; it wraps its content, is
	 * centred horizontally and uses its own margins in the order left, top, right, bottom.
	 */
	void layoutForeground() {
		ScreenController controller = getForegroundView();
		if (controller == null)
			return;

		controller.attachTo(this, (ViewGroup) view);
		LayoutParams layoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		{
			int[] margins = controller.getMargins();
			layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParam.setMargins(margins[0], margins[1], margins[2], margins[3]);
			controller.getView().setLayoutParams(layoutParam);
		}
	}

	void layoutPages() {
		// A lone page goes straight into the tile with fill-parent params and its own margins.
		if (getPages().size() == 1) {
			// If we only have one page then treate it as a regular container.
			LayoutParams layoutParam = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			applyMargins((ViewGroup) view, layoutParam);
		}
		else if (allowSwipeFlag) {
			// Swipe layout is needed for panel swipes.
			pagerAdapter = new TilePagerAdapter(this, createPageViews(null, null), this, GuiGlobals.getPushListener().getSupportFragmentManager());
			pager = new ViewPager(GuiGlobals.getMainFrame().getContext());
			// The pager needs a view id, because the fragment adapter hosts its fragments in a
			// container with that id.
			pager.setId(GuiGlobals.nextId());
			pager.setAdapter(pagerAdapter);
			pager.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			((ViewGroup) view).addView(pager);

			// Replace the pager's private scroller so that page changes use TileScroller's duration.
			try {
				// The private field is looked up by the name "mScroller"; if it is absent or cannot be
				// set, the exception is swallowed and the pager keeps its own scroller.
				Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
				scrollerField.setAccessible(true);
				// Every pager scroll decelerates and lasts as long as TileScroller fixes.
				Interpolator interpolator = new DecelerateInterpolator();
				TileScroller scroller = new TileScroller(this, pager.getContext(), interpolator);
				scrollerField.set(pager, scroller);
			}
			catch (Exception e) {
			}
		}
		else {
			// The flipper is a FrameLayout, so each page gets centred FrameLayout params with its
			// own margins.
			flipper = new ViewFlipper(GuiGlobals.getMainFrame().getContext());
			flipper.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			((ViewGroup) view).addView(flipper);
			FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			layoutParam.gravity = Gravity.CENTER;
			applyMargins(flipper, layoutParam);
		}
	}

	void attachTouchListener() {
		// The slide direction is set before any touch can arrive.
		setSlideDirection(slideStyle);

		view.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// The pressed look is set on down only when the tile is not swiping, has an
				// OnClick and does not stay pressed on click.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					touchActive = true;
					if (!allowSwipeFlag && (onClickAction != null) && !stayPressedFlag)
						pressedVisual = true;
				}
				else
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						// Any move, however small, cancels the pending click.
						touchActive = false;
					}
					else
						if (event.getAction() == MotionEvent.ACTION_UP) {
							if (touchActive && (onClickAction != null)) {
								touchActive = false;
								// With InvisibleClick the pressed flag is left set after the
								// click.
								if (!invisibleFlag)
									pressedVisual = false;
								v.playSoundEffect(SoundEffectConstants.CLICK);
								fireClick(v);
							}
						}
				// Returning true consumes every event, so this view receives the whole gesture.
				return true;
			}
		});
	}

	public ResolvedList<ScreenController> getPages() {
		if (pages == null) {
			// All View children are resolved once; the list keeps their order and is cached until
			// reset.
			ArrayList<ScreenController> lst = IoUtils.cast(resolveAll("View", false));
			pages = new ResolvedList<ScreenController>(lst);
		}
		return pages;
	}

	/**
	 * Appends a record holding TileKey to the state, so tileKey 3 gives the state plus {TileKey:
	 * 3}.
	 */
	LedData withTileKey(final LedData state) {
		Map<String, LedData> fields = new HashMap<String, LedData>();
		fields.put("TileKey", LedData.wrap(tileKey));
		return state.append(LedData.wrap(fields));
	}

	public LedData showPageDotsProperty(ValueResolver context) {
		if (showPageDotsCache == null)
			showPageDotsCache = evalField("ShowPageDots");
		return toNode(showPageDotsCache, context);
	}

	@Override
	public Selection findChild(String name) {
		SimpleSelection selection;
		// "View" selects all pages as a list; the other known names select their single child, and
		// any other name gives an empty selection.
		if ("View".equals(name)) {
			ArrayList<Object> lst = new ArrayList<Object>();
			for (ScreenController item : getPages())
				lst.add(item);
			selection = new SimpleSelection(lst, true);
		}
		else {
			selection = "ForegroundView".equals(name) ? new SimpleSelection(getForegroundView(), false)
					: "OnSwipe".equals(name) ? new SimpleSelection(getOnSwipe(), false)
					: "OnTileViewWillShow".equals(name) ? new SimpleSelection(getOnTileViewWillShow(), false)
					: "OnClick".equals(name) ? new SimpleSelection(getOnClick(), false) : SimpleSelection.empty();
		}
		return selection;
	}

	public boolean isShowPageDots() {
		return getBoolean(showPageDotsProperty(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "ShowPageDots");
	}

	public int getContentCycleDelay() {
		return getInteger(contentCycleDelayProperty(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "ContentCycleDelay");
	}

	public ScreenController getForegroundView() {
		if (foregroundView == null)
			foregroundView = (ScreenController) getScope("ForegroundView");
		return foregroundView;
	}

	@Override
	public View createView() {
		return new RelativeLayout(GuiGlobals.getMainFrame().getContext());
	}

	@Override
	public List<Object> getChildren() {
		ArrayList<Object> lst = new ArrayList<Object>();
		for (ScreenController item : getPages())
			lst.add(item);
		if (getForegroundView() != null)
			lst.add(getForegroundView());
		if (getOnSwipe() != null)
			lst.add(getOnSwipe());
		if (getOnTileViewWillShow() != null)
			lst.add(getOnTileViewWillShow());
		if (getOnClick() != null)
			lst.add(getOnClick());
		return lst;
	}

	@Override
	public void reset() {
		((RelativeLayout) view).removeAllViews();
		pressed = false;

		touched = false;

		sectionView = null;

		if (flipper != null)
			flipper.removeAllViews();
		flipper = null;

		loaded = false;
		swiping = false;

		visibleFlag = false;

		previousSlideStyle = null;

		ready = false;
		onClickAction = null;
		onShowAction = null;
		stayPressedFlag = false;
		invisibleFlag = false;
		showPageDotsFlag = false;
		onSwipeAction = null;

		// getPages resolves the pages here if they were not resolved yet, so each page is reset
		// before pages is set to null.
		for (int i = 0; i < getPages().size(); i++) {
			ScreenController item = getPages().getItem(i);
			item.reset();
		}
		pages = null;

		tileCache = null;

		spareCache1 = null;
		spareCache2 = null;
		showPageDotsCache = null;
		contentCycleDelayCache = null;
		if (foregroundView != null)
			foregroundView.reset();
		foregroundView = null;
		tileBorderColorCache = null;
		tileCornerRadiusCache = null;
		tileBorderWidthCache = null;
		transitionStyleCache = null;
		stayPressedOnClickCache = null;
		invisibleClickCache = null;
		gradientFromColorCache = null;
		gradientToColorCache = null;

		spareCache3 = null;
		spareCache4 = null;
		spareCache5 = null;
		spareCache6 = null;
		allowSwipeCache = null;
		onSwipeCache = null;
		onTileViewWillShowCache = null;
		onClickCache = null;

		// The base reset runs last, after every field of this class is cleared.
		super.reset();
	}

	public LedData tileCornerRadiusProperty(ValueResolver context) {
		if (tileCornerRadiusCache == null)
			tileCornerRadiusCache = evalField("TileCornerRadius");
		return toNode(tileCornerRadiusCache, context);
	}

	@Override
	void onLayoutReady() {
		pressed = true;
		for (ScreenController page : getPages()) {
			page.prepare();
		}
		ScreenController foreground = getForegroundView();
		if (foreground != null)
			foreground.prepare();

		// Math.random is in [0, 1), so a delay of 5 gives a start of 0 to 4, and a delay of 0
		// gives 0.
		cycleCount = (int) (Math.random() * getContentCycleDelay());
		pressed = false;
	}

	public double getTileCornerRadius() {
		return getDouble(tileCornerRadiusProperty(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "TileCornerRadius");
	}

	public LedData tileBorderWidthProperty(ValueResolver context) {
		if (tileBorderWidthCache == null)
			tileBorderWidthCache = evalField("TileBorderWidth");
		return toNode(tileBorderWidthCache, context);
	}

	@Override
	public void applyBackgroundColor() {
		// Does nothing until the base class marks the view initialized.
		if (!initialized)
			return;

		String color = this.getBackgroundColorValue();
		String gradientFromColor = this.getGradientFromColor();
		String gradientToColor = this.getGradientToColor();

		float cornerRadius = (float) this.getTileCornerRadius();

		// A TileCornerRadius of 0 falls back to the base round-corner radius.
		if (cornerRadius == 0)
			cornerRadius = (float) this.getRoundCornerRadiusValue();

		ShapeDrawable.ShaderFactory shader = null;

		// When both gradient colors are set, they override the background color with a plain
		// vertical gradient from top to bottom.
		if ((!gradientFromColor.isEmpty()) && (!gradientToColor.isEmpty())) {
			final int fromColor = GuiGlobals.parseColor(gradientFromColor);
			final int toColor = GuiGlobals.parseColor(gradientToColor);
			shader = new ShapeDrawable.ShaderFactory() {

				@Override
				public Shader resize(int width, int height) {
					return new LinearGradient(0, 0, 0, height, fromColor, toColor, Shader.TileMode.MIRROR);
				}

			};

		}
		else
			if (!color.isEmpty()) {
				int icolor = GuiGlobals.parseColor(color);

				final int color1 = GuiGlobals.adjustBrightness(icolor, .90f, .0f);
				final int darker1 = GuiGlobals.adjustBrightness(icolor, .50f, .20f);

				// Pressed look: fillColor at the top, a darker band, then strokeColor at the
				// bottom; a height of 100 gives stops 0, 0.03, 0.97, 1, so each edge band is 3 px.
				if (pressedVisual) {
					final int[] colors = { fillColor, darker1, darker1, strokeColor };
					shader = new ShapeDrawable.ShaderFactory() {

						@Override
						public Shader resize(int width, int height) {
							float[] positions = new float[] { 0, 3.0f / height, 1 - 3.0f / height, 1 };
							return new LinearGradient(0, 0, 0, height, colors, positions, Shader.TileMode.MIRROR);
						}

					};
				}
				else {
					final int[] colors = new int[] { strokeColor, color1, icolor, icolor, color1, fillColor };
					shader = new ShapeDrawable.ShaderFactory() {

						@Override
						public Shader resize(int width, int height) {
							// A height of 100 gives stops 0, 0.03, 0.1, 0.9, 0.97, 1, and a height
							// of 20 gives 0, 0.15, 0.25, 0.75, 0.85, 1.
							float p1 = 3f / height;
							float p4 = 1 - p1;
							float p = Math.min(10f / height, .2f);
							float p2 = Math.max(5f / height, p);
							float p3 = 1 - p2;
							float[] positions = new float[] { 0, 3f / height, p2, p3, p4, 1 };
							return new LinearGradient(0, 0, 0, height, colors, positions, Shader.TileMode.MIRROR);
						}

					};
				}

			}

		// The fill layer is always added, so the layer list is never empty; the stroke layer, when
		// added, sits above it.
		ArrayList<PaintDrawable> drawables = new ArrayList<PaintDrawable>();

		PaintDrawable drawable = new PaintDrawable();
		drawables.add(drawable);

		if (cornerRadius > 0)
			drawable.setCornerRadius(cornerRadius);
		else
			drawable.setShape(new RectShape());

		drawable.setShaderFactory(shader);
		// This local string hides the strokeColor field used by the gradients above.
		String strokeColor = this.getTileBorderColor();
		if (!strokeColor.isEmpty()) {
			int strokeColorInt = GuiGlobals.parseColor(strokeColor);
			float strokeWidth = (float) this.getTileBorderWidth();
			// A border is drawn only for a color that parses to a non-zero value; a width of 1.5
			// is cut to 1 dip before conversion to pixels.
			if (strokeColorInt != 0) {
				PaintDrawable strokeDrawable = new PaintDrawable();
				drawables.add(strokeDrawable);

				if (cornerRadius > 0)
					strokeDrawable.setCornerRadius(cornerRadius);
				strokeDrawable.getPaint().setColor(strokeColorInt);
				strokeDrawable.getPaint().setStyle(Paint.Style.STROKE);
				strokeDrawable.getPaint().setStrokeWidth(GuiGlobals.dipToPx((int) strokeWidth));
			}

		}

		// After attachTo completes, each background update also calls onShown on every page and on
		// the foreground.
		if (ready) {
			for (ScreenController controller : getPages()) {
				controller.onShown();
			}

			ScreenController controller = this.getForegroundView();
			if (controller != null)
				controller.onShown();
		}

		if (drawables.size() > 0) {
			LayerDrawable layerDrawable = new LayerDrawable(drawables.toArray(new PaintDrawable[drawables.size()]));
			view.setBackgroundDrawable(layerDrawable);
		}

	}

	public LedData transitionStyleProperty(ValueResolver context) {
		if (transitionStyleCache == null)
			transitionStyleCache = evalField("TransitionStyle");
		return toNode(transitionStyleCache, context);
	}

	public LedData stayPressedOnClickProperty(ValueResolver context) {
		if (stayPressedOnClickCache == null)
			stayPressedOnClickCache = evalField("StayPressedOnClick");
		return toNode(stayPressedOnClickCache, context);
	}

	public LedData invisibleClickProperty(ValueResolver context) {
		if (invisibleClickCache == null)
			invisibleClickCache = evalField("InvisibleClick");
		return toNode(invisibleClickCache, context);
	}

	public LedData gradientFromColorProperty(ValueResolver context) {
		if (gradientFromColorCache == null)
			gradientFromColorCache = evalField("GradientFromColor");
		return toNode(gradientFromColorCache, context);
	}

	public LedData gradientToColorProperty(ValueResolver context) {
		if (gradientToColorCache == null)
			gradientToColorCache = evalField("GradientToColor");
		return toNode(gradientToColorCache, context);
	}

	public LedData allowSwipeProperty(ValueResolver context) {
		if (allowSwipeCache == null)
			allowSwipeCache = evalField("AllowSwipe");
		return toNode(allowSwipeCache, context);
	}

	public LedData contentCycleDelayProperty(ValueResolver context) {
		if (contentCycleDelayCache == null)
			contentCycleDelayCache = evalField("ContentCycleDelay");
		return toNode(contentCycleDelayCache, context);
	}

	public String getTileBorderColor() {
		return getString(tileBorderColorProperty(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "TileBorderColor");
	}

	public LedData tileBorderColorProperty(ValueResolver context) {
		if (tileBorderColorCache == null)
			tileBorderColorCache = evalField("TileBorderColor");
		return toNode(tileBorderColorCache, context);
	}

	@Override
	public void attachTo(ScreenController parent, ViewGroup viewGroup) {
		ready = false;
		parentSize = GuiGlobals.fillParent;

		super.doInit(parent, viewGroup);

		touched = false;
		previousPage = -1;
		pageIndex = 0;
		ready = true;

		onClickAction = getOnClick();
		onShowAction = getOnTileViewWillShow();
		stayPressedFlag = isStayPressedOnClick();
		invisibleFlag = isInvisibleClick();
		showPageDotsFlag = isShowPageDots();

		allowSwipeFlag = isAllowSwipe();
		onSwipeAction = getOnSwipe();

		// A non-empty style must match a TransitionStyle2 constant name exactly, or valueOf throws
		// IllegalArgumentException.
		String style = getTransitionStyle();
		if (!style.isEmpty())
			slideStyle = TransitionStyle2.valueOf(style); // Fade, LeftSlide, RightSlide, UpSlide, DownSlide
		else
			if (allowSwipeFlag)
				slideStyle = TransitionStyle2.LeftSlide;

		// The order matters: the pages first, then the foreground added over them, then the touch
		// listener, which reads the swipe and click fields set above.
		layoutPages();
		layoutForeground();
		attachTouchListener();
	}

	/**
	 * Each page is attached to the given controller and container with fill-parent params and its
	 * own margins; the list keeps the order of getPages.
	 */
	ArrayList<ScreenController> createPageViews(final ScreenController controller, final ViewGroup container) {
		ArrayList<ScreenController> views = new ArrayList<ScreenController>();
		for (int i = 0; i < getPages().size(); i++) {
			ScreenController child = getPages().getItem(i);
			child.attachTo(controller, container);
			LayoutParams layoutParam = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			{
				int[] margins = child.getMargins();
				layoutParam.setMargins(margins[0], margins[1], margins[2], margins[3]);
				child.getView().setLayoutParams(layoutParam);
			}

			views.add(child);
		}
		return views;
	}

	/**
	 * Each page gets its own copy of the given layout params (of the panel's kind), set to that
	 * page's margins.
	 */
	void applyMargins(final ViewGroup panel, ViewGroup.MarginLayoutParams layoutParam) {
		for (int i = 0; i < getPages().size(); i++) {
			ScreenController child = getPages().getItem(i);
			// Each page is attached to this tile under the given panel before its params are set.
			child.attachTo(this, panel);

			int[] margins = child.getMargins();
			// A copy is made for each page so that no two views share one params object; the given
			// params must be of the FrameLayout or RelativeLayout kind.
			ViewGroup.MarginLayoutParams pageParam = layoutParam instanceof FrameLayout.LayoutParams
					? new FrameLayout.LayoutParams((FrameLayout.LayoutParams) layoutParam) : new LayoutParams((LayoutParams) layoutParam);
			pageParam.setMargins(margins[0], margins[1], margins[2], margins[3]);

			child.getView().setLayoutParams(pageParam);
		}
	}

	void fireClick(final Object view) {
		// The saved state, or the null instance when there is none, is extended with TileKey and
		// passed as the root call's argument.
		LedData cparam = savedState == null ? LedData.getNullInstance() : savedState;
		cparam = withTileKey(cparam);
		Context2 context = getContext2().beginRootCall(cparam, true);
		try {
			// onClickAction must not be null here; the touch listener checks it before calling
			// fireClick.
			onClickAction.execute();
		}
		finally {
			getContext2().endCall(context);
		}
	}

	void setSlideDirection(TransitionStyle2 style) {
		// With swiping off or at most one page, the direction stays as it was.
		if (!allowSwipeFlag || (getPages().size() <= 1))
			return;
		slideDirection = style;
	}
}
