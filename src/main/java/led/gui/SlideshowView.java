package led.gui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import app.android.GuiGlobals;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

/**
 * Shows named pages one at a time under an overlay layer that is kept in front of them.
 */
public class SlideshowView extends BaseGUI2 {
	Timer timer;
	ViewGroup overlayLayout;
	ArrayList<ScreenController> pages;
	boolean ready;

	String[] pageNames;
	double elapsedTime;
	boolean fading;
	ScreenController currentPage;
	int pageIndex;
	double fadeDuration;
	double speed;
	private Object fadeDurationCache;
	private Object speedCache;
	private Task onLoadAction;
	private Object overlayColorCache;

	public SlideshowView(ProfileType type, LedData led, Scope parent) {
		super(type, led, parent);
		pages = new ArrayList<ScreenController>();
	}

	public double getFadeDuration() {
		return getDouble(fadeDurationProperty(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "FadeDuration");
	}

	public LedData fadeDurationProperty(ValueResolver context) {
		if (fadeDurationCache == null)
			fadeDurationCache = evalField("FadeDuration");
		return toNode(fadeDurationCache, context);
	}

	/**
	 * ready is set only after the overlay exists, because applyBackgroundColor writes to it.
	 */
	@Override
	public void doInit(ScreenController controller, final ViewGroup viewGroup) {
		ready = false;
		super.doInit(controller, viewGroup);
		currentPage = null;
		fadeDuration = getFadeDuration();
		speed = getSpeed();
		fading = false;

		overlayLayout = new RelativeLayout(GuiGlobals.getMainFrame().getContext());
		overlayLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		((ViewGroup) view).addView(overlayLayout);
		ready = true;
		applyBackgroundColor();

		// OnLoad runs last, once the overlay and settings are in place.
		Task action = getOnLoad();
		if (action != null)
			action.execute();
	}

	@Override
	public Selection findChild(String name) {
		if ("OnLoad".equals(name))
			return new SimpleSelection(getOnLoad(), false);
		else
			return SimpleSelection.empty();
	}

	public LedData speedProperty(ValueResolver context) {
		if (speedCache == null)
			speedCache = evalField("Speed");
		return toNode(speedCache, context);
	}

	public LedData overlayColorProperty(ValueResolver context) {
		if (overlayColorCache == null)
			overlayColorCache = evalField("OverlayColor");
		return toNode(overlayColorCache, context);
	}

	public double getSpeed() {
		return getDouble(speedProperty(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Speed");
	}

	public Task getOnLoad() {
		if (onLoadAction == null)
			onLoadAction = (Task) getScope("OnLoad");
		return onLoadAction;
	}

	public String getOverlayColor() {
		return getString(overlayColorProperty(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "OverlayColor");
	}

	@Override
	protected View createView() {
		return new RelativeLayout(GuiGlobals.getMainFrame().getContext());
	}

	@Override
	public List<Object> getChildren() {
		ArrayList<Object> lst = new ArrayList<Object>();
		if (getOnLoad() != null)
			lst.add(getOnLoad());
		return lst;
	}

	/**
	 * reset() assumes doInit has run, since overlayLayout is dereferenced without a check.
	 */
	@Override
	public void reset() {
		timer = null;
		overlayLayout.removeAllViews();
		overlayLayout = null;
		pageNames = null;
		fadeDurationCache = null;
		speedCache = null;
		onLoadAction = null;
		overlayColorCache = null;

		currentPage = null;
		if (pages != null) {
			for (ScreenController item : pages) {
				item.reset();
			}
		}
		pages = null;

		((RelativeLayout) view).removeAllViews();

		super.reset();
	}

	/**
	 * The names are split on commas with no trimming, and the slideshow restarts from the first
	 * name.
	 */
	void setPageNames(String pageNames) {
		this.pageNames = pageNames.split(",");
		startSlideshow();
	}

	@Override
	void onLayoutReady() {

	}

	@Override
	public void applyBackgroundColor() {
		if (!ready)
			return;
		String bgColor = getOverlayColor();
		if (!bgColor.isEmpty())
			overlayLayout.setBackgroundColor(GuiGlobals.parseColor(bgColor));
	}

	/**
	 * Shows the page named at pageIndex, attaching it on first use, then advances pageIndex
	 * cyclically; for three names it goes 0, 1, 2, 0.
	 */
	void showNextPage() {
		if (pages == null)
			return;

		boolean noPrevious = currentPage == null ? true : false;

		if (!noPrevious && (currentPage != null))
			currentPage.getView();

		// Bring the next page.
		ScreenController next = (ScreenController) getChild(pageNames[pageIndex]);
		// A page already showing is not re-attached or re-added to pages.
		if ((next != null) && !next.isShowing()) {
			pages.add(next);
			next.attachTo(this, (ViewGroup) view);
			next.prepare();
			((ViewGroup) view).bringChildToFront(overlayLayout);
			next.getView().setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}

		// A name with no matching child makes next null, and this call then throws
		// NullPointerException.
		next.getView();
		if (!noPrevious && (currentPage != null)) {
			ViewGroup panel = (ViewGroup) view;
			if (panel != null)
				panel.bringChildToFront(overlayLayout);
		}

		currentPage = next;
		double diff = (elapsedTime - fadeDuration);
		pageIndex = (pageIndex + 1) % pageNames.length;
	}

	void startSlideshow() {
		pageIndex = 0;
		showNextPage();
	}
}
