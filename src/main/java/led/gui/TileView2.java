/*
 * Implements a tile that holds one or more page views, moves between them with slide or fade
 * animations, and paints its own bordered, shaded background. attachTo reads the tile's settings,
 * puts the pages into a ViewFlipper when there are at least two, adds the optional foreground view
 * and installs the touch and click listeners. Every page change goes through transitionToPage,
 * which runs the show handler, sets the flipper animations and sets flipping until
 * AnimationEndListener calls onTransitionEnd. Automatic changes come from autoAdvance counting
 * cycleCount, and user changes come from GestureListener through swipeNext and swipePrevious.
 * reset removes the views and clears every cached setting and handler so the tile can be attached
 * again.
 */
package led.gui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import app.android.GuiGlobals;
import app.core.LedData;
import app.core.ProfileType;
import app.core.ResolvedList;
import app.core.Scope;
import app.core.Task;
import app.core.Context2;
import app.core.ValueResolver;
import app.event.IoUtils;
import app.event.Selection;
import app.event.SimpleSelection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TileView2 extends BaseGUI2 {
    /**
     * Set to GuiGlobals.fillParent on every attach.
     */
    int parentSize;
    /**
     * Handler copies are filled from the lazy getters in attachTo and cleared in reset. A null
     * handler means the tile defines none, and the matching action is skipped.
     */
    Task clickHandler = null;
    Task showHandler = null;
    /**
     * When set, a long press does not mark the tile as held.
     */
    boolean invisibleClick = false;
    boolean stayPressedOnClick = false;
    boolean showPageDots = false;
    boolean autoRepeat = true;
    Task swipeHandler = null;
    /**
     * Tick counter for autoAdvance, which advances only when it reads 0. showPageWithStyle,
     * cycleNext and cyclePrevious set it to 1 so that a page change restarts the wait.
     */
    int cycleCount;
    /**
     * Slide style for forward swipes, recorded only when a gesture detector is created.
     * cyclePrevious always uses its opposite.
     */
    TransitionStyle swipeStyle;
    boolean allowSwipe = false;
    /**
     * Exists only when there are two or more pages and stays null otherwise. transitionToPage
     * dereferences it, so it is only reached with multiple pages.
     */
    ViewFlipper flipper;
    TransitionStyle defaultStyle = TransitionStyle.Fade;
    /**
     * Style of the most recent transition. cycleNext and cyclePrevious compare against it while a
     * flip is running.
     */
    TransitionStyle activeStyle;
    int currentIndex;
    int previousIndex;
    /**
     * True from the start of a transition until the incoming animation ends. transitionToPage
     * ignores requests while it is set, and swipes are queued instead.
     */
    boolean flipping;
    /**
     * Set by swipes that arrive during a flip. Only one direction is held at a time, because
     * setting one clears the other.
     */
    boolean queuedNext = false;
    boolean queuedPrevious = false;
    /**
     * True only while a swipe is driving cycleNext or cyclePrevious. It selects swipeStyle and
     * swipeDuration over defaultStyle and cycleDuration.
     */
    boolean swiping;
    boolean animating;
    boolean ready = false;
    float cornerRadius;
    String borderColor;
    float borderWidth;
    /**
     * Makes applyBackground build the pressed four-stop face instead of the raised six-stop face.
     */
    boolean pressHeld = false;
    boolean longPressed = false;
    float pressX = 0.0f;
    float pressY = 0.0f;
    int highlightColor = Color.WHITE;
    int shadowColor = Color.BLACK;
    /**
     * Animation lengths in milliseconds for automatic cycling and for swipes.
     */
    int cycleDuration = 1000;
    int swipeDuration = 400;
    TileSectionView owner;
    /**
     * Identifier given by setOwner. It is passed to the click handler as TileKey.
     */
    int tileKey;
    /**
     * Lazily looked-up handler scopes. They are kept apart from the attach-time copies above and
     * are also cleared in reset.
     */
    private Task swipeAction;
    private Task showAction;
    private Task clickAction;

    private ScreenController foregroundView;
    GestureDetector gestureDetector;
    String gradientToColor;
    String gradientFromColor;
    String backgroundColor;
    /**
     * Built on the first getPages call and dropped in reset, so pages are resolved again after the
     * next attach.
     */
    private ResolvedList<ScreenController> pages;

    /**
     * Evaluated setting expressions, each filled on the first call to its resolve method. reset
     * nulls them all so that every setting is evaluated again after reattaching.
     */
    private Object autoRepeatKey;
    private Object contentCycleKey;
    private Object showPageDotsKey;
    private Object spareKey0;
    private Object contentCycleDelayKey;
    private Object tileBorderColorKey;
    private Object cornerRadiusKey;
    private Object tileBorderWidthKey;
    private Object transitionStyleKey;
    private Object stayPressedKey;
    private Object invisibleClickKey;
    private Object gradientFromKey;
    private Object gradientToKey;
    private Object spareKey1;
    private Object spareKey2;
    private Object spareKey3;
    private Object spareKey4;
    private Object allowSwipeKey;

    public TileView2(ProfileType profileType, LedData source, Scope parent) {
        super(profileType, source, parent);
    }

    /**
     * Builds the background as a LayerDrawable: a face layer shaded by a gradient factory, plus a
     * stroke layer on top when a non-zero border colour is set. Gradient colours take precedence
     * over the plain background colour. With neither set, the face gets no shader factory. It
     * reads the fields that applyBackgroundColor filled, so that method must run first.
     */
    private void applyBackground() {
        ShapeDrawable.ShaderFactory sf = null;
        if (!gradientFromColor.isEmpty() && !gradientToColor.isEmpty()) {
            final int from = GuiGlobals.parseColor(gradientFromColor);
            final int to = GuiGlobals.parseColor(gradientToColor);
            sf = new TwoColorShaderFactory(this, from, to);
        }
        else if (!backgroundColor.isEmpty()) {
            final int clr = GuiGlobals.parseColor(backgroundColor);
            // The edge bands next to the base colour use shades of it adjusted through GuiGlobals.
            final int clrAbove = GuiGlobals.adjustBrightness(clr, 0.9f, 0.0f);
            final int clrBelow = GuiGlobals.adjustBrightness(clr, 0.5f, 0.2f);
            int[] colors;
            // The pressed face inverts the raised one: shadow at the top and highlight at the
            // bottom, instead of highlight above and shadow below.
            if (this.pressHeld) {
                colors = new int[] { this.shadowColor, clrBelow, clrBelow, this.highlightColor };
                sf = new FourStopShaderFactory(this, colors);
            }
            else {
                colors = new int[] { this.highlightColor, clrAbove, clr, clr, clrAbove, this.shadowColor };
                sf = new EdgeShaderFactory(this, colors);
            }
        }
        final List<Drawable> layers = new ArrayList<Drawable>();
        final PaintDrawable fgPaintLayer = new PaintDrawable();
        layers.add(fgPaintLayer);
        // With no corner radius the face is a plain rectangle. Otherwise the face and the border
        // layer share the same rounded corners.
        if (this.cornerRadius > 0.0f) {
            fgPaintLayer.setCornerRadius(this.cornerRadius);
        }
        else {
            fgPaintLayer.setShape(new RectShape());
        }
        fgPaintLayer.setShaderFactory(sf);
        if (!this.borderColor.isEmpty()) {
            final int strokeColor = GuiGlobals.parseColor(this.borderColor);
            // A colour that parses to 0 is fully transparent, so no border layer is added for it.
            if (strokeColor != 0) {
                final PaintDrawable frontPaintLayer = new PaintDrawable();
                layers.add(frontPaintLayer);
                if (this.cornerRadius > 0.0f) {
                    frontPaintLayer.setCornerRadius(this.cornerRadius);
                }
                frontPaintLayer.getPaint().setColor(strokeColor);
                frontPaintLayer.getPaint().setStyle(Paint.Style.STROKE);
                // Border width is in dip and is truncated to a whole number before it is converted
                // to pixels. For example, 1.8 becomes 1 dip.
                frontPaintLayer.getPaint().setStrokeWidth(GuiGlobals.dipToPx((int)this.borderWidth));
            }
        }
        if (layers.size() > 0) {
            final LayerDrawable bg = new LayerDrawable(layers.toArray(new PaintDrawable[layers.size()]));
            NavigationDialog.setBackgroundCompat(this.view, bg);
        }
    }

    /**
     * Every is/get setting accessor follows one pattern: resolve the cached expression against the
     * current environment, then convert the result to the wanted type, naming the setting for that
     * conversion.
     */
    public String getBorderColor() {
        return getString(resolveBorderColor(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "TileBorderColor");
    }

    /**
     * Corner radius of the border
     */
    public double getCornerRadius() {
        return getDouble(resolveCornerRadius(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "TileCornerRadius");
    }

    /**
     * Width of the border around a tile
     */
    public double getBorderWidth() {
        return getDouble(resolveBorderWidth(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "TileBorderWidth");
    }

    public String getTransitionStyle() {
        return getString(resolveTransitionStyle(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "TransitionStyle");
    }

    /**
     * Leave the tile highlighted after it has been clicked.
     */
    public boolean isStayPressedOnClick() {
        return getBoolean(resolveStayPressed(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "StayPressedOnClick");
    }

    public boolean isInvisibleClick() {
        return getBoolean(resolveInvisibleClick(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "InvisibleClick");
    }

    /**
     * Color at the start of the vertical gradient
     */
    public String getGradientFromColor() {
        return getString(resolveGradientFrom(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "GradientFromColor");
    }

    /**
     * Color at the end of the vertical gradient
     */
    public String getGradientToColor() {
        return getString(resolveGradientTo(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "GradientToColor");
    }

    /**
     * Allow the user to swipe between the views of the tile
     */
    public boolean isAllowSwipe() {
        return getBoolean(resolveAllowSwipe(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "AllowSwipe");
    }

    /**
     * Action performed when a swipe occurs.
     */
    public Task getSwipeHandler() {
        // The scope is looked up once and cached. A null result is looked up again on the next
        // call, because null also means not yet cached.
        if (this.swipeAction == null)
            this.swipeAction = (Task)getScope("OnSwipe");
        return this.swipeAction;
    }

    /**
     * Action performed right before showing a different view in the tile
     */
    public Task getShowHandler() {
        if (this.showAction == null)
            this.showAction = (Task)getScope("OnTileViewWillShow");
        return this.showAction;
    }

    /**
     * Action performed when the tile is clicked.
     */
    public Task getClickHandler() {
        if (this.clickAction == null)
            this.clickAction = (Task)getScope("OnClick");
        return this.clickAction;
    }

    /**
     * Called after the pages are attached, so the foreground view is added last and drawn over
     * them. It fills the tile less its own margins, which are applied in left, top, right, bottom
     * order.
     */
    void layoutForeground()
    {
        ScreenController fg = getForegroundView();
        if (fg != null)
        {
            fg.attachTo(this, (ViewGroup)view);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            int[] offsets = fg.getMargins();
            lp.setMargins(offsets[0], offsets[1], offsets[2], offsets[3]);
            fg.getView().setLayoutParams(lp);
        }
    }

    /**
     * With two or more pages, they go into a new ViewFlipper that fills the tile. A single page is
     * attached straight to the tile's FrameLayout, which leaves flipper null.
     */
    void setupFlipper()
    {
        if (this.getPages().size() > 1)
        {
            flipper = new ViewFlipper(GuiGlobals.getMainFrame().getContext());
            flipper.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            ((ViewGroup)view).addView(flipper);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            // Each page gets a copy of these layout params with its own margins.
            layoutPages(flipper, lp);
        }
        else
        {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            layoutPages(((ViewGroup)view), lp);
        }
    }

    /**
     * Passes defaultStyle as the swipe direction. The touch listener forwards events only if
     * enableGestures actually created a detector.
     */
    void setupListeners()
    {
        enableGestures(defaultStyle);
        view.setClickable(true);
        view.setOnTouchListener(new TouchListener(this));
        view.setOnClickListener(new ClickListener(this));
    }

    Animation createSlideAnimation(float fromX, float toX, float fromY, float toY, boolean isIn)
    {
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        configureAnimation(animation, isIn);
        return animation;
    }

    Animation createFadeAnimation(float fromAlpha, float toAlpha, boolean isIn)
    {
        Animation animation = new AlphaAnimation(fromAlpha, toAlpha);
        configureAnimation(animation, isIn);
        return animation;
    }

    /**
     * Resolves all View children once and caches them. Their order sets the page indices that
     * transitionToPage and the flipper use.
     */
    public ResolvedList<ScreenController> getPages()
    {
        if (pages == null)
        {
            ArrayList<ScreenController> views = IoUtils.cast(resolveAll("View", false));
            pages = new ResolvedList<ScreenController>(views);
        }
        return pages;
    }

    /**
     * Appends a one-entry map, TileKey mapped to tileKey, to the given state so that the click
     * handler can tell which tile fired.
     */
    LedData withTileKey(LedData state)
    {
        Map<String, LedData> m = new HashMap<String, LedData>();
        m.put("TileKey", LedData.wrap(tileKey));
        return state.append(LedData.wrap(m));
    }

    /**
     * Whether content cycling continues after the last view
     */
    public LedData resolveAutoRepeat(ValueResolver r)
    {
        // The field expression is evaluated once and cached. toNode resolves the cached value
        // against r on every call, so the result can change with the environment.
        if (autoRepeatKey == null)
            autoRepeatKey = evalField("AutoRepeat");
        return toNode(autoRepeatKey, r);
    }

    /**
     * styleName must match a TransitionStyle constant exactly, or valueOf throws. Asking for the
     * page already shown only resets cycleCount.
     */
    void showPageWithStyle(int index, String styleName)
    {
        cycleCount = 1;
        TransitionStyle style = TransitionStyle.valueOf(styleName);
        if (currentIndex != index)
        {
            transitionToPage(index, style);
        }
    }

    /**
     * Ignored while a flip is running. The show handler runs first with "ViewIndex" set to the
     * target page. The next page is reached by stepping the flipper on, and any other target by
     * showing that page directly.
     */
    void transitionToPage(int targetIndex, TransitionStyle style)
    {
        if (!flipping)
        {
            if (showHandler != null)
            {
                Map<String, LedData> m = new HashMap<String, LedData>();
                m.put("ViewIndex", LedData.wrap(targetIndex));
                // The handler's call data holds ViewIndex. The call frame is always closed in
                // finally. If the handler throws, the exception propagates and no transition
                // starts.
                Context2 ctx = this.getContext2().beginRootCall(LedData.wrap(m), getContext2().getContext() == null);
                try
                {
                    showHandler.execute();
                }
                finally
                {
                    this.getContext2().endCall(ctx);
                }
            }
            // Only the four slide styles have ordinals below Fade, so both Fade and Current take
            // the fade branch.
            if (style.ordinal() < TransitionStyle.Fade.ordinal())
            {
                // The ordinal gives the start offsets. UpSlide (0) gives left 0 and top -height,
                // so the new page enters from one height below and the old page leaves to -height.
                // DownSlide (1) gives top = height. LeftSlide (2) gives left = width, so the new
                // page enters from the right. RightSlide (3) gives left = -width.
                int x1 = style.ordinal();
                float left = (1 - x1 % 2 * 2) * (x1 / 2) * this.view.getWidth();
                int x2 = 1;
                x2 -= (1 - x1 % 2) * 2;
                float top = (1 - x1 / 2) * x2 * this.view.getHeight();
                flipper.setInAnimation(createSlideAnimation(left, 0.0f, -top, 0.0f, true));
                flipper.setOutAnimation(createSlideAnimation(0.0f, -left, 0.0f, top, false));
            }
            else
            {
                flipper.setInAnimation(createFadeAnimation(0.0f, 1.0f, true));
                flipper.setOutAnimation(createFadeAnimation(1.0f, 0.0f, false));
            }
            // The next page in wrap-around order uses showNext. For example, with 3 pages at index
            // 2, target 0 equals (2+1)%3. Any other target is selected directly by index.
            if (targetIndex == (currentIndex + 1) % this.getPages().size())
            {
                flipper.showNext();
            }
            else
            {
                flipper.setDisplayedChild(targetIndex);
            }
            activeStyle = style;
            previousIndex = currentIndex;
            currentIndex = targetIndex;
            // Cleared again by onTransitionEnd when the incoming animation finishes.
            flipping = true;
        }
    }

    /**
     * Pages are attached in index order, so flipper child i is page i, which setDisplayedChild in
     * transitionToPage relies on.
     */
    void layoutPages(ViewGroup parent, FrameLayout.LayoutParams lp)
    {
        for (int i = 0; i < this.getPages().size(); i++)
        {
            ScreenController page = this.getPages().getItem(i);
            page.attachTo(this, parent);
            int[] offsets = page.getMargins();
            FrameLayout.LayoutParams pageLp = new FrameLayout.LayoutParams(lp);
            pageLp.setMargins(offsets[0], offsets[1], offsets[2], offsets[3]);
            page.getView().setLayoutParams(pageLp);
        }
    }

    /**
     * Only incoming animations get the end listener, so onTransitionEnd runs once per transition
     * and not once for each animation.
     */
    void configureAnimation(Animation anim, boolean setListener)
    {
        if (setListener)
        {
            anim.setAnimationListener(new AnimationEndListener(this));
        }
        anim.setInterpolator(new DecelerateInterpolator());
        // The swiping flag is read when the animation is built, so swipeNext must set it before
        // cycleNext creates the animations.
        anim.setDuration(swiping ? swipeDuration : cycleDuration);
    }

    /**
     * Runs the click handler with the saved state plus TileKey as its call data. Before the
     * handler runs, it dims the current background with a lighting filter. applyBackgroundColor
     * removes that filter later.
     */
    void highlightTile(Object sender)
    {
        if (clickHandler != null)
        {
            // With no saved state, a null LedData instance is used as the base, so TileKey is
            // always present.
            LedData c = withTileKey(savedState != null ? savedState : LedData.getNullInstance());
            Context2 ctx = this.getContext2().beginRootCall(c, true);
            try
            {
                Drawable bg = this.view.getBackground();
                if (bg != null)
                {
                    // The filter multiplies each colour channel by 0x7f/0xff and adds 0x28. For
                    // example, white 255 becomes about 167.
                    bg.setColorFilter(new LightingColorFilter(0xff7f7f7f, 0xff282828));
                }
                clickHandler.execute();
            }
            finally
            {
                this.getContext2().endCall(ctx);
            }
        }
    }

    void setOwner(TileSectionView owner, int childKey)
    {
        this.owner = owner;
        tileKey = childKey;
    }

    /**
     * Without swipe permission, or with a single page, no detector is created and swipeStyle keeps
     * its previous value.
     */
    void enableGestures(TransitionStyle swipeStyle)
    {
        if (allowSwipe && this.getPages().size() > 1)
        {
            this.swipeStyle = swipeStyle;
            gestureDetector = new GestureDetector(view.getContext(), new GestureListener(this, swipeStyle));
        }
    }

    /**
     * Propagates the hidden state to every page and to the foreground view, if there is one.
     */
    @Override
    public void setHidden(boolean v)
    {
        super.setHidden(v);
        for (ScreenController sc : this.getPages())
        {
            sc.setHidden(v);
        }
        ScreenController fg = this.getForegroundView();
        if (fg != null) fg.setHidden(v);
    }

    /**
     * Maps child names to selections. View gives all pages. ForegroundView, OnSwipe,
     * OnTileViewWillShow and OnClick each give their lazy lookup, which may be null. Any other
     * name gives an empty selection.
     */
    @Override
    public Selection findChild(String name)
    {
        Selection s = null;
        if ("View".equals(name))
        {
            ArrayList<Scope> sources = new ArrayList<Scope>();
            for (ScreenController x : this.getPages())
            {
                sources.add(x);
            }
            s = new SimpleSelection(sources, true);
        }
        else
        {
            if ("ForegroundView".equals(name))
            {
                s = new SimpleSelection(this.getForegroundView(), false);
            }
            else
            {
                if ("OnSwipe".equals(name))
                {
                    s = new SimpleSelection(this.getSwipeHandler(), false);
                }
                else
                {
                    if ("OnTileViewWillShow".equals(name))
                    {
                        s = new SimpleSelection(this.getShowHandler(), false);
                    }
                    else
                    {
                        if ("OnClick".equals(name))
                        {
                            s = new SimpleSelection(this.getClickHandler(), false);
                        }
                        else
                        {
                            s = SimpleSelection.empty();
                        }
                    }
                }
            }
        }
        return s;
    }

    public void clearFlipperAnimation()
    {
        if (flipper != null)
        {
            flipper.clearAnimation();
        }
    }

    public void endTransition()
    {
        flipping = false;
    }

    /**
     * With fewer than two pages, this only resets cycleCount.
     */
    void cycleNext()
    {
        cycleCount = 1;
        int count = this.getPages().size();
        if (count >= 2)
        {
            TransitionStyle style = swiping ? swipeStyle : defaultStyle;
            // While a flip in the same style is running, the target is the page already being
            // shown. Otherwise the index wraps: index 2 of 3 goes to 0.
            int nextIdx = flipping && style == activeStyle ? currentIndex : (currentIndex + 1) % count;
            transitionToPage(nextIdx, style);
        }
    }

    /**
     * Goes back using the opposite of swipeStyle, so the slide runs the other way from a forward
     * swipe.
     */
    void cyclePrevious()
    {
        cycleCount = 1;
        int count = this.getPages().size();
        if (count >= 2)
        {
            TransitionStyle style = oppositeStyle(swipeStyle);
            // Adding count before subtracting keeps the index non-negative: index 0 of 3 goes to
            // (0+3-1)%3 = 2.
            int previousIdx = flipping && style == activeStyle ? currentIndex : (currentIndex + count - 1) % count;
            transitionToPage(previousIdx, style);
        }
    }

    void onTransitionEnd()
    {
        flipping = false;
    }

    /**
     * Moves to the next page in response to a swipe, after running the swipe handler with
     * SwipeTarget set to Next.
     */
    void swipeNext()
    {
        // During a flip the swipe is only recorded, and any queued previous swipe is cleared.
        if (flipping)
        {
            queuedNext = true;
            queuedPrevious = false;
        }
        else
        {
            if (swipeHandler != null)
            {
                HashMap<String, LedData> m = new HashMap<String, LedData>();
                m.put("SwipeTarget", LedData.wrap("Next"));
                Context2 c = getContext2().beginRootCall(LedData.wrap(m), true);
                try
                {
                    swipeHandler.execute();
                }
                finally
                {
                    getContext2().endCall(c);
                }
            }
            // swiping must be set before cycleNext, which chooses the style and duration from it.
            // It is cleared straight after.
            swiping = true;
            Context2 cxt = getContext2().beginRootCall(LedData.getNullInstance(), true);
            try
            {
                cycleNext();
            }
            finally
            {
                getContext2().endCall(cxt);
            }
            swiping = false;
        }
    }

    /**
     * Mirrors swipeNext, with SwipeTarget set to Previous and cyclePrevious running under the
     * swiping flag.
     */
    void swipePrevious()
    {
        if (flipping)
        {
            queuedPrevious = true;
            queuedNext = false;
        }
        else
        {
            if (swipeHandler != null)
            {
                HashMap<String, LedData> m = new HashMap<String, LedData>();
                m.put("SwipeTarget", LedData.wrap("Previous"));
                Context2 c = getContext2().beginRootCall(LedData.wrap(m), true);
                try
                {
                    swipeHandler.execute();
                }
                finally
                {
                    getContext2().endCall(c);
                }
            }
            swiping = true;
            Context2 cxt = getContext2().beginRootCall(LedData.getNullInstance(), true);
            try
            {
                cyclePrevious();
            }
            finally
            {
                getContext2().endCall(cxt);
            }
            swiping = false;
        }
    }

    /**
     * Advances the page automatically, one counter step per call.
     */
    void autoAdvance()
    {
        ResolvedList<ScreenController> pages = getPages();
        // Needs at least two pages. With autoRepeat off, it stops counting once the last page is
        // shown.
        if (pages.size() >= 2 && (autoRepeat || currentIndex != this.getPages().size() - 1))
        {
            if (this.cycleCount == 0)
            {
                // Serial, compared case-insensitively, steps forward in order. Any other style
                // picks a random page.
                if (this.getContentCycleStyle().equalsIgnoreCase("Serial"))
                {
                    this.cycleNext();
                }
                else
                {
                    int cycleIndex;
                    // Draws again until the page differs from the current one. This loop ends
                    // because there are at least two pages.
                    do
                    {
                        cycleIndex = (int)(Math.random() * pages.size());
                    } while (cycleIndex == currentIndex);
                    this.transitionToPage(cycleIndex, defaultStyle);
                }
            }
            // A delay of 0 counts as 1, so the tile advances on every tick. For example, with a
            // delay of 3 the counter runs 1, 2, 0, and the tile advances when it is 0.
            this.cycleCount = (this.cycleCount + 1) % Math.max(1, this.getContentCycleDelay());
        }
    }

    /**
     * Order in which to cycle through the children of this page.
     */
    public LedData resolveContentCycle(ValueResolver r)
    {
        if (contentCycleKey == null)
            contentCycleKey = evalField("ContentCycleStyle");
        return toNode(contentCycleKey, r);
    }

    /**
     * Fade and Current both map to Fade.
     */
    TransitionStyle oppositeStyle(TransitionStyle style)
    {
        TransitionStyle opposite;
        switch (style)
        {
            case UpSlide:
                opposite = TransitionStyle.DownSlide;
                break;
            case DownSlide:
                opposite = TransitionStyle.UpSlide;
                break;
            case LeftSlide:
                opposite = TransitionStyle.RightSlide;
                break;
            case RightSlide:
                opposite = TransitionStyle.LeftSlide;
                break;
            default:
                opposite = TransitionStyle.Fade;
                break;
        }
        return opposite;
    }

    /**
     * Reads every setting after doInit and before setupFlipper, layoutForeground and
     * setupListeners, which depend on allowSwipe, defaultStyle and the pages. ready is false while
     * doInit runs.
     */
    @Override
    public void attachTo(ScreenController parent, ViewGroup viewGroup) {
        ready = false;
        parentSize = GuiGlobals.fillParent;
        super.doInit(parent, viewGroup);
        currentIndex = 0;
        // -1 marks that no earlier page has been shown.
        previousIndex = -1;
        ready = true;
        flipping = false;
        clickHandler = getClickHandler();
        showHandler = getShowHandler();
        invisibleClick = isInvisibleClick();
        stayPressedOnClick = isStayPressedOnClick();
        showPageDots = isShowPageDots();
        String styleName;
        allowSwipe = isAllowSwipe();
        swipeHandler = getSwipeHandler();
        autoRepeat = isAutoRepeat();
        styleName = getTransitionStyle();
        // A non-empty style must name a TransitionStyle constant, or valueOf throws
        // IllegalArgumentException. An empty style becomes LeftSlide when swiping is allowed.
        // Otherwise defaultStyle keeps its current value, Fade unless set by an earlier attach.
        if (!styleName.isEmpty())
        {
            defaultStyle = TransitionStyle.valueOf(styleName);
        }
        else
        {
            if (allowSwipe)
            {
                defaultStyle = TransitionStyle.LeftSlide;
            }
        }
        setupFlipper();
        layoutForeground();
        setupListeners();
    }

    public void setPressHeld(boolean hold)
    {
        pressHeld = hold;
    }

    /**
     * Whether to show page indicator dots on the view
     */
    public LedData resolveShowPageDots(ValueResolver r)
    {
        if (this.showPageDotsKey == null)
            showPageDotsKey = evalField("ShowPageDots");
        return toNode(showPageDotsKey, r);
    }

    public boolean isAutoRepeat() {
        return getBoolean(resolveAutoRepeat(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "AutoRepeat");
    }

    public String getContentCycleStyle() {
        return getString(resolveContentCycle(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "ContentCycleStyle");
    }

    public boolean isShowPageDots() {
        return getBoolean(resolveShowPageDots(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "ShowPageDots");
    }

    /**
     * The hardware layer is requested only on API 11 and later, where setLayerType exists.
     * Clipping keeps sliding pages inside the tile's bounds.
     */
    @SuppressLint("NewApi")
    @Override
    public View createView() {
        FrameLayout dv = new FrameLayout(GuiGlobals.getMainFrame().getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            dv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        dv.setClipChildren(true);
        return dv;
    }

    /**
     * Lists the pages first, then whichever of the foreground view and the three handlers exist.
     */
    @Override
    public List<Object> getChildren()
    {
        ArrayList<Object> children = new ArrayList<Object>();
        for (ScreenController p : this.getPages())
        {
            children.add(p);
        }
        if (this.getForegroundView() != null) children.add(this.getForegroundView());
        if (this.getSwipeHandler() != null) children.add(this.getSwipeHandler());
        if (this.getShowHandler() != null) children.add(this.getShowHandler());
        if (this.getClickHandler() != null) children.add(this.getClickHandler());
        return children;
    }

    /**
     * Removes the views, clears transition and press state, resets each page and the foreground
     * view, and nulls every cached key and handler so the next attach starts fresh.
     */
    @Override
    public void reset() {
        ((ViewGroup)view).removeAllViews();
        animating = flipping = false;
        owner = null;

        if (this.flipper != null)
        {
            flipper.removeAllViews();
        }
        flipper = null;
        queuedNext = false;
        queuedPrevious = false;
        swiping = false;
        activeStyle = null;
        ready = false;
        gestureDetector = null;
        clickHandler = null;
        showHandler = null;
        invisibleClick = false;
        stayPressedOnClick = false;
        showPageDots = false;
        swipeHandler = null;
        autoRepeat = true;
        // Pages are reset through getPages before the cache is dropped.
        for (int i = 0; i < this.getPages().size(); i++)
        {
            this.getPages().getItem(i).reset();
        }
        pages = null;
        // Nulling the keys makes every resolve method evaluate its field again after the next
        // attach.
        autoRepeatKey = contentCycleKey = showPageDotsKey = spareKey0 = contentCycleDelayKey = null;
        resetForegroundView();
        tileBorderColorKey = cornerRadiusKey = tileBorderWidthKey = transitionStyleKey = stayPressedKey = invisibleClickKey = gradientFromKey =
                gradientToKey = spareKey1 = spareKey2 = spareKey3 = spareKey4 = allowSwipeKey = null;
        swipeAction = showAction = clickAction = null;
        super.reset();
    }

    private void resetForegroundView()
    {
        if (foregroundView != null) foregroundView.reset();
        foregroundView = null;
    }

    public LedData resolveContentCycleDelay(ValueResolver r)
    {
        if (contentCycleDelayKey == null)
            contentCycleDelayKey = evalField("ContentCycleDelay");
        return toNode(contentCycleDelayKey, r);
    }

    /**
     * Paints the background, prepares the pages and the foreground view, and then gives cycleCount
     * a random start.
     */
    @Override
    void onLayoutReady() {
        animating = true;
        applyBackground();
        for (ScreenController page : this.getPages())
        {
            page.prepare();
        }
        ScreenController fg = this.getForegroundView();
        if (fg != null)
        {
            fg.prepare();
        }
        // The start is a random value below the delay. A delay of 3 gives 0, 1 or 2, and a delay
        // of 0 gives 0.
        cycleCount = (int)(Math.random() * this.getContentCycleDelay());
        animating = false;
    }

    public LedData resolveBorderColor(ValueResolver r)
    {
        if (tileBorderColorKey == null)
            tileBorderColorKey = evalField("TileBorderColor");
        return toNode(tileBorderColorKey, r);
    }

    /**
     * Does nothing until the tile is initialized. It re-reads the appearance settings into the
     * fields applyBackground uses, notifies the pages and foreground view once the tile is ready,
     * and clears the press filter that highlightTile set.
     */
    @Override
    public void applyBackgroundColor()
    {
        if (initialized)
        {
            // The radius is scaled by 100 before the int cast so that two decimals survive: 2.5
            // dip becomes dipToPx(250)/100. A result of 0 falls back to the base class's
            // round-corner value.
            this.cornerRadius = GuiGlobals.dipToPx((int)(100.0 * this.getCornerRadius())) / 100.0f;
            if (this.cornerRadius == 0.0f)
            {
                this.cornerRadius = (float)getRoundCornerRadiusValue();
            }
            this.gradientFromColor = this.getGradientFromColor();
            this.gradientToColor = this.getGradientToColor();
            this.backgroundColor = this.getBackgroundColorValue();
            this.borderWidth = (float)this.getBorderWidth();
            this.borderColor = this.getBorderColor();
            if (ready)
            {
                for (ScreenController page : this.getPages())
                {
                    page.onShown();
                }
                ScreenController fg = this.getForegroundView();
                if (fg != null)
                {
                    fg.onShown();
                }
            }
            // Removes the dimming filter that highlightTile puts on the background.
            if (view.getBackground() != null) view.getBackground().setColorFilter(null);
        }
    }

    public LedData resolveCornerRadius(ValueResolver r)
    {
        if (cornerRadiusKey == null)
            cornerRadiusKey = evalField("TileCornerRadius");
        return toNode(cornerRadiusKey, r);
    }

    public LedData resolveBorderWidth(ValueResolver r)
    {
        if (tileBorderWidthKey == null)
            tileBorderWidthKey = evalField("TileBorderWidth");
        return toNode(tileBorderWidthKey, r);
    }

    public LedData resolveTransitionStyle(ValueResolver r)
    {
        if (transitionStyleKey == null)
            transitionStyleKey = evalField("TransitionStyle");
        return toNode(transitionStyleKey, r);
    }

    public LedData resolveStayPressed(ValueResolver r)
    {
        if (stayPressedKey == null)
            stayPressedKey = evalField("StayPressedOnClick");
        return toNode(stayPressedKey, r);
    }

    public LedData resolveInvisibleClick(ValueResolver r)
    {
        if (invisibleClickKey == null)
            invisibleClickKey = evalField("InvisibleClick");
        return toNode(invisibleClickKey, r);
    }

    public LedData resolveGradientFrom(ValueResolver r)
    {
        if (gradientFromKey == null)
            gradientFromKey = evalField("GradientFromColor");
        return toNode(gradientFromKey, r);
    }

    /**
     * Controls the interval between view cycles for this view
     */
    public int getContentCycleDelay() {
        return getInteger(resolveContentCycleDelay(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "ContentCycleDelay");
    }

    public LedData resolveGradientTo(ValueResolver r)
    {
        if (gradientToKey == null)
            gradientToKey = evalField("GradientToColor");
        return toNode(gradientToKey, r);
    }

    public LedData resolveAllowSwipe(ValueResolver r)
    {
        if (this.allowSwipeKey == null)
            allowSwipeKey = evalField("AllowSwipe");
        return toNode(allowSwipeKey, r);
    }

    /**
     * A view placed on top of all other views in a TileView
     */
    public ScreenController getForegroundView()
    {
        // Cached after the first lookup. A null result is looked up again on every call.
        if (foregroundView == null)
            foregroundView = (ScreenController) getScope("ForegroundView");
        return foregroundView;
    }
}
