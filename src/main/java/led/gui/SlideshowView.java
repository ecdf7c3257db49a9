/*
 * Cycles through named child pages inside a RelativeLayout, cross-fading each new page over the
 * one before, with an overlay layer kept on top of them. doInit reads FadeDuration and Speed once,
 * builds the overlay, applies OverlayColor to it and runs the OnLoad task. setPageNames then
 * starts the slideshow, and its Timer posts showNextPage to the view's thread every speed seconds
 * inside a root call. Property getters evaluate their field once and cache it, and reset clears
 * these caches, cancels the timer and resets each page attached so far; reset needs the
 * overlayLayout that doInit creates.
 */
package led.gui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.android.GuiGlobals;
import app.core.Context2;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

public class SlideshowView extends BaseGUI2 {
	/**
	 * Daemon timer that drives page changes; startSlideshow replaces it and reset cancels it.
	 */
	Timer timer;
	/**
	 * Layer that fills the view and is kept above the pages; it takes the OverlayColor.
	 */
	ViewGroup overlayLayout;
	/**
	 * Pages attached so far, each added the first time it is shown; reset resets each one and then
	 * sets the list to null.
	 */
	ArrayList<ScreenController> pages;
	/**
	 * False until overlayLayout exists, so applyBackgroundColor does nothing before then.
	 */
	boolean ready;

	/**
	 * Names split by setPageNames; showNextPage looks each one up as a child by its name.
	 */
	String[] pageNames;
	double elapsedTime;
	boolean fading;
	/**
	 * Page shown most recently, or null before the first page is shown.
	 */
	ScreenController currentPage;
	/**
	 * Index into pageNames of the next page to show, kept in 0 to length - 1.
	 */
	int pageIndex;
	/**
	 * Seconds for each cross-fade and seconds between pages; both are read once in doInit.
	 */
	double fadeDuration;
	double speed;
	/**
	 * Each cache is null until its field is first evaluated, and reset sets it back to null.
	 */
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

	/**
	 * The field is evaluated only once, and toNode turns the cached value into a node for the
	 * given resolver.
	 */
	public LedData fadeDurationProperty(ValueResolver context) {
		if (fadeDurationCache == null)
			fadeDurationCache = evalField("FadeDuration");
		return toNode(fadeDurationCache, context);
	}

	@Override
	public void doInit(ScreenController controller, final ViewGroup viewGroup) {
		// ready stays false until the overlay is added, so any applyBackgroundColor call made
		// during base init returns early.
		ready = false;
		super.doInit(controller, viewGroup);
		currentPage = null;
		// A running slideshow keeps these values; later changes to the properties take effect only
		// at the next doInit.
		fadeDuration = getFadeDuration();
		speed = getSpeed();
		fading = false;
		pages = new ArrayList<ScreenController>();

		overlayLayout = new RelativeLayout(GuiGlobals.getMainFrame().getContext());
		overlayLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		((ViewGroup) view).addView(overlayLayout);
		ready = true;
		applyBackgroundColor();

		// OnLoad runs last, once the overlay and its color are in place.
		Task action = getOnLoad();
		if (action != null)
			action.execute();
	}

	@Override
	public Selection findChild(String name) {
		// Only "OnLoad" resolves to a child; every other name gives an empty selection.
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
		// A null lookup is not cached, so the scope is looked up again on the next call.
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

	@Override
	public void reset() {
		// The timer is cancelled first, and pages is later set to null, so a tick posted before
		// the cancel returns early in showNextPage.
		if (timer != null)
			timer.cancel();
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
	 * The names are split on commas, with the spaces around them dropped, and the slideshow
	 * restarts from the first name.
	 */
	void setPageNames(String pageNames) {
		// Trimming first drops outer spaces, so " Home , News,Info " gives Home, News and Info.
		this.pageNames = pageNames.trim().split("\\s*,\\s*");
		startSlideshow();
	}

	@Override
	void onLayoutReady() {

	}

	@Override
	public void applyBackgroundColor() {
		// The overlay is colored, not the view; an empty OverlayColor leaves the overlay
		// unchanged.
		if (!ready)
			return;
		String bgColor = getOverlayColor();
		if (!bgColor.isEmpty())
			overlayLayout.setBackgroundColor(GuiGlobals.parseColor(bgColor));
	}

	/**
	 * Shows the page named at pageIndex, attaching it on first use, then advances pageIndex
	 * cyclically; for three names it goes 0, 1, 2, 0. The page fades in over fadeDuration seconds
	 * while the one before fades out and is then hidden.
	 */
	void showNextPage() {
		if (pages == null)
			return;

		// Captured before currentPage changes, so the page shown before this call can be faded
		// out.
		boolean noPrevious = currentPage == null;

		final View previous = noPrevious ? null : currentPage.getView();

		// Bring the next page.
		ScreenController next = (ScreenController) getChild(pageNames[pageIndex]);
		// Only a page that is not already showing gets attached; the overlay is then brought back
		// to the front so the new page does not cover it.
		if ((next != null) && !next.isShowing()) {
			pages.add(next);
			next.attachTo(this, (ViewGroup) view);
			next.prepare();
			((ViewGroup) view).bringChildToFront(overlayLayout);
			next.getView().setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}

		// A name with no matching child is skipped, and the page before stays.
		if (next == null) {
			pageIndex = (pageIndex + 1) % pageNames.length;
			return;
		}
		View shown = next.getView();
		// No fade on the first page, or when the same page comes up again, for example with a
		// single name; fadeDuration 0.5 gives 500 ms animations.
		if (previous != null && previous != shown) {
			shown.setVisibility(View.VISIBLE);
			shown.setAlpha(0);
			shown.animate().alpha(1).setDuration((long) (fadeDuration * 1000));
			previous.animate().alpha(0).setDuration((long) (fadeDuration * 1000)).withEndAction(new Runnable() {
				@Override
				public void run() {
					previous.setVisibility(View.GONE);
				}
			});
		}
		// After every page change except the first, the overlay is moved to the front again.
		if (!noPrevious && (currentPage != null)) {
			ViewGroup panel = (ViewGroup) view;
			if (panel != null)
				panel.bringChildToFront(overlayLayout);
		}

		currentPage = next;
		// Wraps to 0; with three names the index goes 1, 2, 0.
		pageIndex = (pageIndex + 1) % pageNames.length;
	}

	/**
	 * Shows the first page, then every speed seconds the timer shows the next one on the main
	 * thread, until the slideshow starts again or is reset.
	 */
	void startSlideshow() {
		// The first page is shown at once, before the old timer is cancelled and a new one is
		// made.
		pageIndex = 0;
		showNextPage();
		if (timer != null)
			timer.cancel();
		timer = new Timer(true);
		final View panel = view;
		// With speed 3 the first tick comes after 3000 ms and then every 3000 ms; speed must give
		// a period of at least 1 ms, since Timer rejects a period that is not positive.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The timer runs on its own thread, so each tick is posted to the view to run
				// showNextPage on the view's thread.
				panel.post(new Runnable() {
					@Override
					public void run() {
						// Each tick runs in its own root call with a null argument, and the call
						// is ended in finally even if showNextPage throws.
						Context2 ctx = getContext2().beginRootCall(LedData.getNullInstance(), true);
						try {
							showNextPage();
						} finally {
							getContext2().endCall(ctx);
						}
					}
				});
			}
		}, (long) (speed * 1000), (long) (speed * 1000));
	}
}
