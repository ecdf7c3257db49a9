/*
 * Hosts a background screen and one swappable tile section inside a full-size RelativeLayout, and
 * plays named entrance and exit animations over the tiles. Each animation method gives every tile
 * that has a view and is not gone an AnimationSet sharing one listener; each other tile is counted
 * as done at once. So onTileAnimationEnded is reached once per tile, and the call that matches the
 * tile count posts callAnimationEnded. While animating is set, fade and collection-switch requests
 * are queued for callAnimationEnded to replay. The first collection set also starts a TileAnimator
 * that reposts itself through animatorHandler until reset removes it.
 */
package led.gui;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import app.android.GuiGlobals;
import led.anim.AnimationListenerAdapter;
import app.core.Context2;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.TypedList;
import app.event.Selection;
import app.event.SimpleSelection;
import app.log.AppLogger;
import app.log.Logger2;

public class TileContainer2 extends BaseGUI2 {

	/**
	 * Background controller attached into this container's view; taken from getBackgroundView on
	 * attach and dropped by reset.
	 */
	ScreenController background;
	/**
	 * Current tile section; null until the first setTileCollection after attach or reset, and its
	 * tile count is the total that endedCount must reach.
	 */
	TileSectionView tileCollection;
	String collectionName;
	/**
	 * True from the start of a fade until callAnimationEnded; while it is set, startFadeIn,
	 * startFadeOut and setTileCollection queue their request instead of running it.
	 */
	boolean animating;
	/**
	 * Cached result of getScope("BackgroundView"), filled lazily by getBackgroundView.
	 */
	private ScreenController backgroundView;
	/**
	 * Set when a fade-in starts, cleared when a fade-out starts and on attach or reset.
	 */
	boolean tilesVisible;
	/**
	 * Created together with animator on the first setTileCollection; while non-null it marks that
	 * the TileAnimator loop has been started.
	 */
	Handler animatorHandler;
	TileAnimator animator;

	String pendingAnimation;
	String pendingCollection;
	/**
	 * fadingOut and fadingIn tell callAnimationEnded which DID_ event to send; each is cleared
	 * once its event is sent.
	 */
	boolean fadingOut;
	boolean fadingIn;
	
	/**
	 * First-in, first-out queue of requests made while animating; callAnimationEnded polls it.
	 */
	private Queue<OperationArgs> pendingActions =
		new LinkedList<OperationArgs>();

	boolean dirty;
	boolean ready;
	boolean initialized2;

	/**
	 * Monitor for the endedCount update in onTileAnimationEnded, which runs from animation
	 * callbacks and directly for skipped tiles.
	 */
	Integer lock = 0;
	/**
	 * Tiles finished in the current animation; set back to 0 when it reaches the tile count.
	 */
	int endedCount = 0;

	/**
	 * Length in milliseconds of every tile's AnimationSet.
	 */
	int duration = 300;
	/**
	 * Turns the position weights of the staggered animations into start offsets in milliseconds; a
	 * weight of 0.3 gives 15 ms.
	 */
	double delayScale = 50;
	/**
	 * Extra weight added to each offset in fadeInLand and fadeOutLevitate; 0.01 × 50 is 0.5 ms
	 * before the cast to long truncates it.
	 */
	double delayOffset = .01;
	boolean enabled = true;

	/**
	 * Built with no arguments, so it posts to the Looper of the thread that constructs this
	 * container; callAnimationEnded runs there.
	 */
	Handler endHandler = new Handler();

	/**
	 * One listener shared by every tile's set, so each finished set counts exactly once toward
	 * endedCount.
	 */
	Animation.AnimationListener animationListener = new AnimationListenerAdapter() {
		@Override
		public void onAnimationEnd(Animation animation) {
			onTileAnimationEnded();
		}
	};
	
	public TileContainer2(ProfileType profileType, LedData itemData, Scope scope) {
		super(profileType, itemData, scope);
	}

	/**
	 * Fades each tile in while it moves in from a point 200 px out along the line from the
	 * container's centre through the tile's centre. The horizontal distance is weighted 20 and the
	 * vertical 2 before scaling, so most tiles travel mostly sideways.
	 */
	private void fadeInCircle() {
		float distanceX, distanceY, shiftX, shiftY, magnitude;
		
		int[] center = getCenterInWindow(view);
		
		// Every tile, animated or not, must report to onTileAnimationEnded once per run, or the
		// end count never reaches the tile count.
		for (TileView2 i : tileCollection.getTiles()) { 
			i.endTransition();
			View tile = i.getView();

			// fade in circle
			if (tile != null && tile.getVisibility() != View.GONE) {
				AlphaAnimation fade = new AlphaAnimation(0, 1);

				int[] item_center = getCenterInWindow(tile);

				distanceX = (item_center[0] - center[0]) * 20f;
				distanceY = (item_center[1] - center[1]) * 2f;

				// Avoids dividing by zero when the tile centre sits exactly on the container
				// centre; magnitude 0 makes both shifts 0, and the steps below replace them.
				if (distanceX == 0f && distanceY == 0f) {
					magnitude = 0f;
				} else {
					// Scales the weighted vector to length 200: a tile 10 px right of and 50 px
					// below the centre gives (200, 100), length about 223.6, so it starts about
					// (178.9, 89.4) away.
					magnitude = (float) (200 / Math.sqrt(
							distanceX * distanceX + distanceY * distanceY));
				}

				shiftX = distanceX * magnitude;
				shiftY = distanceY * magnitude;

				// A zero component means the tile lines up with the centre on that axis; it then
				// starts half a screen to the left or above instead. A tile 10 px right on the
				// centre line gets (200, −height/2).
				if (shiftX == 0)
					shiftX = -GuiGlobals.getScreenSize().x / 2;
				if (shiftY == 0)
					shiftY = -GuiGlobals.getScreenSize().y / 2;
				TranslateAnimation slideIn = new TranslateAnimation(
						Animation.ABSOLUTE, shiftX, 
						Animation.RELATIVE_TO_SELF, 0, 
					 	Animation.ABSOLUTE, shiftY, 
					 	Animation.RELATIVE_TO_SELF, 0);
				
				// true makes both children use the set's decelerate interpolator; fillAfter keeps
				// the final state once the set ends.
				AnimationSet set = new AnimationSet(true);
				set.setInterpolator(new DecelerateInterpolator());
				set.addAnimation(fade);
				set.addAnimation(slideIn);
				set.setAnimationListener(animationListener);
				set.setDuration(duration);
				set.setFillAfter(true);
			 	
				tile.setAnimation(set);
				// start() marks the set to begin with the tile's next drawn frame.
				set.start();
			} else {
				// visibility is gone; do not animate.
				onTileAnimationEnded();
			}
		}
	}

	/**
	 * Goes straight to the end step with the same 10 ms posting as a normal finish.
	 */
	private void finishAnimation() {
		scheduleCallAnimationEnded();
	}

	/**
	 * Plain alpha fade-in of each tile, counted like the other animations.
	 */
	private void fadeIn() {
		AppLogger.getInstance().info("animation","fadeInAnimation");
		for (TileView2 i : tileCollection.getTiles()) {
			i.endTransition();
			AppLogger.getInstance().info("animation","setting tile anim");
			View tile = i.getView();
			if (tile != null && tile.getVisibility() != View.GONE) {
				AlphaAnimation fade = new AlphaAnimation(0, 1);
				
				AnimationSet set = new AnimationSet(true);
				set.setInterpolator(new DecelerateInterpolator());
				set.addAnimation(fade);
				set.setAnimationListener(animationListener);
				set.setDuration(duration);
				set.setFillAfter(true);
			 	
				tile.setAnimation(set);
				set.start();
			} else {
				// visibility is gone; do not animate.
				onTileAnimationEnded();
			}
		}
	} 

	/**
	 * Moves each tile away from the container centre along the same weighted direction as
	 * fadeInCircle, but only 100 px because magnitude is halved, while fading it out with
	 * acceleration. Zero components are not replaced here, so a tile on a centre line moves along
	 * the other axis only.
	 */
	private void fadeOutCircle() {
		AppLogger.getInstance().debug("TileContainer","fadeOutCircleAnimation");
		float distanceX, distanceY, shiftX, shiftY, magnitude;
		int[] center = getCenterInWindow(view);
		
		for (TileView2 i : tileCollection.getTiles()) {
			i.clearFlipperAnimation();
			View tile = i.getView();
			if (tile != null && tile.getVisibility() != View.GONE) {

				int[] item_center = getCenterInWindow(tile);

				distanceX = (item_center[0] - center[0]) * 20f;
				distanceY = (item_center[1] - center[1]) * 2f;

				if (distanceX == 0f && distanceY == 0f) {
					magnitude = 0f;
				} else {
					magnitude = (float) (200 / Math.sqrt(
							distanceX * distanceX + distanceY * distanceY));
				}

				shiftX = distanceX * (magnitude / 2);
				shiftY = distanceY * (magnitude / 2);

				TranslateAnimation slideOut = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0,
						Animation.ABSOLUTE, shiftX, 
						Animation.RELATIVE_TO_SELF, 0, 
						Animation.ABSOLUTE, shiftY);

				AlphaAnimation fadeOut =  new AlphaAnimation(1, 0);

				AnimationSet set = new AnimationSet(true);
				set.setInterpolator(new AccelerateInterpolator());
				set.addAnimation(slideOut);
				set.addAnimation(fadeOut);
				set.setAnimationListener(animationListener);
				set.setDuration(duration);
				set.setFillAfter(true);

				tile.startAnimation(set);
				
			} else {
				// visibility is gone; do not animate.
				onTileAnimationEnded();
			}
		}
		AppLogger.getInstance().debug("TileContainer","fadeOutCircleAnimation - ended");
	}
	
	/**
	 * Each tile slides in from one screen width to the right while fading in.
	 */
	private void fadeInRight() {
		for (TileView2 i : tileCollection.getTiles()) {
			i.endTransition();
			View tile = i.getView();
			if (tile != null && tile.getVisibility() != View.GONE) {
				TranslateAnimation slideOfScreen = new TranslateAnimation(
							Animation.ABSOLUTE, GuiGlobals.getScreenSize().x,
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 0, 
							Animation.RELATIVE_TO_SELF, 0);
				AlphaAnimation fade = new AlphaAnimation(0, 1);
				
				AnimationSet set = new AnimationSet(true);
				set.setInterpolator(new DecelerateInterpolator());	
				set.addAnimation(slideOfScreen);
				set.addAnimation(fade);
				set.setAnimationListener(animationListener);
				set.setDuration(duration);
				set.setFillAfter(true);
			 	
				tile.setAnimation(set);
				set.start();
			} else {
				// visibility is gone; do not animate.
				onTileAnimationEnded();
			}
		}
	}
	
	/**
	 * Each tile enters horizontally from one screen width out, on the side of the container where
	 * its centre lies.
	 */
	private void fadeInSlideDoor() {
		int visibleIndex = 0;
		for (TileView2 i : tileCollection.getTiles()) {
			i.endTransition();
			View tile = i.getView();
			
			if (tile != null && tile.getVisibility() != View.GONE) {
				int screenWidth = GuiGlobals.getScreenSize().x;
				int[] center = getCenterInWindow(tile);
				
				float shiftX;
				// visibleIndex counts only animated tiles. Even ones count a centre exactly at
				// half width as the right half (strict <), odd ones as the left (<=). With a view
				// width of 400, a centre at x=200 enters from the right at index 0 and from the
				// left at index 1.
				if(visibleIndex++ % 2 == 0 )
					shiftX = 
					
				(center[0] < view.getWidth() / 2) ? -screenWidth : screenWidth;
				
				else
					
					shiftX = (center[0] <= view.getWidth() / 2 ) ? -screenWidth : screenWidth;
						
			
				TranslateAnimation slideOfScreen = new TranslateAnimation(
						Animation.ABSOLUTE, shiftX,
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF,0,
						Animation.RELATIVE_TO_SELF,0);
				
				AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
				
				AnimationSet set = new AnimationSet(true);
				set.setInterpolator(new DecelerateInterpolator());	
				set.addAnimation(slideOfScreen);
				set.addAnimation(fadeIn);
				set.setAnimationListener(animationListener);
				set.setDuration(duration);
				set.setFillAfter(true);
					
				tile.setAnimation(set);
				set.start();
			} else {
				// visibility is gone; do not animate.
				onTileAnimationEnded();
			}
		}
	}
	
	/**
	 * Uses the same side rule as fadeInSlideDoor: each tile moves from one screen width to that
	 * side back to its place while its alpha drops from 1 to 0, staggered from top to bottom.
	 */
	private void fadeOutSlideDoor() {
		int visibleIndex = 0;
		for (TileView2 i : tileCollection.getTiles()) {
			i.clearFlipperAnimation();
			
			View tile = i.getView();			
			if (tile != null && tile.getVisibility() != View.GONE) {
				int[] center = getCenterInWindow(tile);
				int screenWidth = GuiGlobals.getScreenSize().x;

				float shiftX = (visibleIndex++ % 2 == 0) ? 
				(center[0] < view.getWidth() / 2) ? -screenWidth : screenWidth:
					(center[0] <= view.getWidth() / 2 ) ? -screenWidth : screenWidth;
				
				// Delay is 50 × 0.4 × y / height: a tile centred at y=300 in an 800 px view waits
				// 7.5, truncated to 7 ms. Both children get the same offset so the slide and the
				// fade stay together.
				long startDelay = (long) (delayScale * 
					(.4 * center[1] / view.getHeight()));

				AppLogger.getInstance().warn("OutSlideDoor", "startDelay: " + startDelay);

				TranslateAnimation slideOfScreen = new TranslateAnimation(
						Animation.ABSOLUTE, shiftX,
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF,0,
						Animation.RELATIVE_TO_SELF,0);
				
				slideOfScreen.setStartOffset(startDelay);
				
				AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
				fadeOut.setStartOffset(startDelay);
				
				AnimationSet set = new AnimationSet(true);
				set.setInterpolator(new AccelerateInterpolator());
				set.addAnimation(fadeOut);
				set.addAnimation(slideOfScreen);
				set.setAnimationListener(animationListener);
				set.setDuration(duration);
				set.setFillAfter(true);

				tile.setAnimation(set);
				set.start();
				
			} else {
				// visibility is gone; do not animate.
				onTileAnimationEnded();
			}
		}
	}	
	
	/**
	 * Tiles drop in from half a screen height above while fading in, with a two-pass stagger. The
	 * first pass finds the largest weight 0.5·y/height + 0.2·x/width. The second starts each tile
	 * (0.01 + max − its weight) × 50 ms late, clamped at 0, so lower and further-right tiles start
	 * first.
	 */
	private void fadeInLand() {
		AppLogger.getInstance().debug("TileContainer","On Animation Start:");
		
		// determine end of animation delay
		double maxStartDelay = 0;
		double startDelay;
		TypedList<TileView2> views = tileCollection.getTiles();
		
		for (TileView2 i : views) {
			i.endTransition();
			View tile = i.getView();
	
			if (tile == null)
				continue;
			
			int[] center = getCenterInWindow(tile);
			// Tiles not yet laid out are left out of the maximum, though the second pass may still
			// animate them.
			boolean zeroDimensions = 
				tile.getHeight() == 0 || tile.getWidth() == 0;
					
			if (!zeroDimensions) {
				startDelay = (.5 * center[1] / view.getHeight())
					+ (.2 * center[0] / view.getWidth());
			
				maxStartDelay = Math.max(maxStartDelay, startDelay);
			}
		}
		
		// animate
		for (TileView2 i : views) {
			View tile = i.getView();
			
			// Besides missing or gone tiles, a tile is skipped when its parent's layout params
			// give it no height: zero height and zero weight in a LinearLayout, or zero height in
			// any other layout.
			boolean skip = tile == null || tile.getVisibility() == View.GONE; {

			if (!skip) {
				View v = (View) tile.getParent();
				ViewGroup.LayoutParams params = v.getLayoutParams();
				
				if (params instanceof LinearLayout.LayoutParams) {
					LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) params;
					
					if (p.height == 0 && p.weight == 0) {
						skip = true;
					} 
				} else if (params.height == 0) {
					skip = true;
				}
			}
				
			// Skipped tiles count as finished at once so the end step still fires.
			if (skip) {
				onTileAnimationEnded();
				continue;
			}
			
			TranslateAnimation slideOfLand = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.ABSOLUTE, -GuiGlobals.getScreenSize().y / 2,
					Animation.RELATIVE_TO_SELF, 0);

			AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
			
			AnimationSet set = new AnimationSet(true);

			set.setInterpolator(new DecelerateInterpolator());	

			set.addAnimation(slideOfLand);
			set.addAnimation(fadeIn);		
			
			int[] center = getCenterInWindow(tile);

			double end = (.5 * center[1] / view.getHeight()) + 
				(.2 * center[0] / view.getWidth());
			
			// With max 0.6 and this tile's weight 0.2: (0.01 + 0.6 − 0.2) × 50 = 20.5, giving 20
			// ms; the tile with the largest weight waits only 0.5, truncated to 0.
			long offset = (long) (Math.max(0, (delayOffset + maxStartDelay - end)
				* delayScale));
			
			slideOfLand.setStartOffset(offset);
			fadeIn.setStartOffset(offset);

			
			set.setAnimationListener(animationListener);
			set.setDuration(duration);
			set.setFillAfter(true);

			AppLogger.getInstance().debug("TileContainer","view.startAnimation:");
			tile.startAnimation(set);
			}
		}
		AppLogger.getInstance().debug("TileContainer","fade In Land animation ended:");
	}
	
	/**
	 * Slides each tile one screen width to the right while fading it out. The stagger is 50 ×
	 * (0.4·x/width + 0.1·y/height) ms, so a tile at (200, 400) in a 400 × 800 view waits 12.5,
	 * truncated to 12 ms.
	 */
	private void fadeOutLeft() {
		for (TileView2 i : tileCollection.getTiles()) {
			i.clearFlipperAnimation();
			
			View tile = i.getView();
			if (tile != null && tile.getVisibility() != View.GONE) {
				TranslateAnimation slideOfScreen = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0,
						Animation.ABSOLUTE, GuiGlobals.getScreenSize().x, 
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0);
				
				AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
				
				int[] center = getCenterInWindow(tile);
				
				long startDelay = (long) (delayScale * ((.4 * center[0] / view.getWidth()) 
					+ (.1 * center[1] / view.getHeight())));
				
				slideOfScreen.setStartOffset(startDelay);
				fadeOut.setStartOffset(startDelay);
				
				AnimationSet set = new AnimationSet(true);
				set.setInterpolator(new AccelerateInterpolator());
				set.addAnimation(slideOfScreen);
				set.addAnimation(fadeOut);
				set.setAnimationListener(animationListener);
				set.setDuration(duration);
				set.setFillAfter(true);

				tile.setAnimation(set);
				set.start();
			} else {
				// visibility is gone; do not animate.
				onTileAnimationEnded();
			}
		}
	}

	/**
	 * Slides each tile one screen width to the left with no fade; fillAfter keeps it there once
	 * the set ends.
	 */
	private void slideOutLeft() {
		for (TileView2 i : tileCollection.getTiles()) {
			i.clearFlipperAnimation();

			View tile = i.getView();			
			if (tile != null && tile.getVisibility() != View.GONE) {
				TranslateAnimation slideOfScreen = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0,
						Animation.ABSOLUTE, -GuiGlobals.getScreenSize().x, 
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0);
				
				AnimationSet set = new AnimationSet(true);
				set.setInterpolator(new AccelerateInterpolator());
				set.addAnimation(slideOfScreen);
				set.setAnimationListener(animationListener);
				set.setDuration(duration);
				set.setFillAfter(true);

				tile.startAnimation(set);
			} else {
				// visibility is gone; do not animate.
				onTileAnimationEnded();
			}
		}
	}

	/**
	 * Each tile starts one screen width to the right and slides left into place, without a fade.
	 */
	private void slideInLeft() {
		for (TileView2 i : tileCollection.getTiles()) {
			i.clearFlipperAnimation();

			View tile = i.getView();			
			if (tile != null && tile.getVisibility() != View.GONE) {
				TranslateAnimation slideOfScreen = new TranslateAnimation(
						Animation.ABSOLUTE, GuiGlobals.getScreenSize().x, 
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0);
				
				AnimationSet set = new AnimationSet(true);
				set.setInterpolator(new AccelerateInterpolator());
				set.addAnimation(slideOfScreen);
				set.setAnimationListener(animationListener);
				set.setDuration(duration);
				set.setFillAfter(true);

				tile.startAnimation(set);
			} else {
				// visibility is gone; do not animate.
				onTileAnimationEnded();
			}
		}
	}

	/**
	 * Each tile starts one screen width to the left and slides right into place, without a fade.
	 */
	private void slideInRight() {
		for (TileView2 i : tileCollection.getTiles()) {
			i.clearFlipperAnimation();

			View tile = i.getView();			
			if (tile != null && tile.getVisibility() != View.GONE) {
				TranslateAnimation slideOfScreen = new TranslateAnimation(
						Animation.ABSOLUTE, -GuiGlobals.getScreenSize().x, 
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0);
				
				AnimationSet set = new AnimationSet(true);
				set.setInterpolator(new AccelerateInterpolator());
				set.addAnimation(slideOfScreen);
				set.setAnimationListener(animationListener);
				set.setDuration(duration);
				set.setFillAfter(true);

				tile.startAnimation(set);
			} else {
				// visibility is gone; do not animate.
				onTileAnimationEnded();
			}
		}
	}

	/**
	 * Slides each tile one screen width to the right with no fade.
	 */
	private void slideOutRight() {
		for (TileView2 i : tileCollection.getTiles()) {
			i.clearFlipperAnimation();

			View tile = i.getView();			
			if (tile != null && tile.getVisibility() != View.GONE) {
				TranslateAnimation slideOfScreen = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0,
						Animation.ABSOLUTE, GuiGlobals.getScreenSize().x, 
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0);
				
				AnimationSet set = new AnimationSet(true);
				set.setInterpolator(new AccelerateInterpolator());
				set.addAnimation(slideOfScreen);
				set.setAnimationListener(animationListener);
				set.setDuration(duration);
				set.setFillAfter(true);

				tile.startAnimation(set);
			} else {
				// visibility is gone; do not animate.
				onTileAnimationEnded();
			}
		}
	}

	/**
	 * Plain alpha fade-out of each tile with a decelerate interpolator.
	 */
	private void fadeOut(){
		for (TileView2 i : tileCollection.getTiles()) {
			i.clearFlipperAnimation();
			
			View tile = i.getView();
			if (tile != null && tile.getVisibility() != View.GONE) {
				AlphaAnimation fade =  new AlphaAnimation(1, 0);
	
				AnimationSet set = new AnimationSet(true);
				set.setInterpolator(new DecelerateInterpolator());
				set.addAnimation(fade);
				set.setAnimationListener(animationListener);
				set.setDuration(duration);
				set.setFillAfter(true);
	
				tile.setAnimation(set);
				set.start();
				
			} else {
				// visibility is gone; do not animate.
				onTileAnimationEnded();
			}
		}
	}
	
	/**
	 * Lifts each tile by a quarter of the screen height while fading it out. The stagger weight is
	 * 0.4·y/height + 0.1·x/width, measured against the smallest weight, so the tile with the
	 * smallest weight starts first and lower tiles follow.
	 */
	private void fadeOutLevitate() {			
		// determine end of animation delay
		double minStartDelay = 10;
		double startDelay;
		
		for (TileView2 i : tileCollection.getTiles()) {
			i.clearFlipperAnimation();
			
			View tile = i.getView();
			if (tile != null) {
				int[] c = getCenterInWindow(tile);
				
				startDelay = (.4 * c[1] / view.getHeight())
					+ (.1 * c[0] / view.getWidth());
				
				minStartDelay = Math.min(minStartDelay, startDelay);
			}
		}
		
		// animate
		for (TileView2 i : tileCollection.getTiles()) {
			View tile = i.getView();
			
			if (tile != null && tile.getVisibility() != View.GONE) {
				TranslateAnimation slideUp = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0,
						Animation.ABSOLUTE, -(GuiGlobals.getScreenSize().y / 4));

				AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
				
				int[] c = getCenterInWindow(tile);
				
				// In a 400 × 800 view with min 0.1 (tile at 200, 100), a tile at (200, 700) has
				// weight 0.4 and waits 50 × (0.4 + 0.01 − 0.1) = 15.5, truncated to 15 ms.
				long offset = (long) (delayScale * ((.4 * c[1] / view.getHeight()) 
					+ (.1 * c[0] / view.getWidth()) + delayOffset - minStartDelay));
				
				slideUp.setStartOffset(offset);
				fadeOut.setStartOffset(offset);
				
				AnimationSet set = new AnimationSet(true);
	
				set.setInterpolator(new AccelerateInterpolator());
	
				set.addAnimation(slideUp);
				set.addAnimation(fadeOut);
				set.setAnimationListener(animationListener);
				set.setDuration(duration);
				set.setFillAfter(true);
	
				tile.startAnimation(set);
				
			} else {
				// visibility is gone; do not animate.
				onTileAnimationEnded();
			}
		}
		
	}
	
	/**
	 * Window-coordinate centre: the top-left from getLocationInWindow plus half the size. The
	 * halves use integer division, and += with a float narrows back to int, so a width of 101 adds
	 * 50.
	 */
	private int[] getCenterInWindow(final View view) {
		float centerX = view.getWidth() / 2;
		float centerY = view.getHeight() / 2;
	
		int location[] = new int[2];
		
		view.getLocationInWindow(location);
		location[0] += centerX;
		location[1] += centerY;
		
		return location;
	}
	
	
	/**
	 * Looks the scope up and caches it; a null result is looked up again on the next call.
	 */
	public ScreenController getBackgroundView() {
		if (backgroundView == null) {			
			backgroundView = (ScreenController) getScope("BackgroundView");
		}
		
		return backgroundView;
	}
	

	@Override
	public Selection findChild(String name) {
		
		// Only "BackgroundView" resolves; any other name gives an empty selection.
		if ("BackgroundView".equals(name)) {
			return new SimpleSelection(getBackgroundView(), false);
		} 

		return SimpleSelection.empty(); 
	}
 
 
	@Override
	public void attachTo(ScreenController parent, ViewGroup placement) {
		super.attachTo(parent, placement);

		addSelfListener();

		tileCollection = null;

		animating = false;

		ready = false;
		dirty = false;

		tilesVisible = false;
		background = getBackgroundView();
		if (background != null) {
			background.attachTo(this, (ViewGroup) view);
			background.getView().setLayoutParams(
				new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}
	

	@Override
	public void handleEvent(VisibilityEvent eventType, Object origin) {
		AppLogger.getInstance().error("TileContainer","tile container: guiEventFired");
		// Events reach the tiles only once a collection has been set.
		if (tileCollection != null)
			tileCollection.notifyEvent(eventType, origin);
	}


	ViewGroup getContainerView() {
		return ((ViewGroup) view);
	}
 
	 
	/**
	 * Needs animatorHandler and animator from setTileCollection. TileAnimator calls this after
	 * each tick, and reset removes the posted runnable.
	 */
	void scheduleAnimator() {
		animatorHandler.postDelayed(animator, GuiGlobals.defaultDuration);
	}

	 
	/**
	 * Called once per tile per animation, by the shared listener or directly for skipped tiles.
	 * The call that brings the count to the collection size resets it and posts the end step; with
	 * 6 tiles, the sixth call does so.
	 */
	void onTileAnimationEnded() {
		synchronized (lock) {	
			Logger2 logger = AppLogger.getInstance();
			logger.debug("TileContainer","syncAnimationEnded:");
			
			if (++endedCount == tileCollection.getTiles().size()) {
				logger.debug("TileContainer","Animation actually ended:");
				
				endedCount = 0;
				scheduleCallAnimationEnded();  
			}
		}
	}
 
	
	@Override
	protected View createView() {
		// lock is given a value again here because reset sets it to null.
		lock = 0;
		RelativeLayout layout = new RelativeLayout(GuiGlobals.getMainFrame().getContext());
		layout.setLayoutParams(
			new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT));
		return layout; 
	}

	@Override
	public List<Object> getChildren() {
		ArrayList<Object> retVal = new ArrayList<Object>();
		// The background is the only child reported.
		if (getBackgroundView() != null)
			retVal.add(getBackgroundView());
		return retVal;
	}
	
	@Override
	public void reset() {
		// Tears down in order: child views, flags and names, then the background, then the pending
		// TileAnimator post is removed before its handler and runnable are dropped, so the queued
		// tick is cancelled.
		if (view != null)
			((RelativeLayout) view).removeAllViews();
		tilesVisible = false;
		tileCollection = null;
		collectionName = null;
		animating = false;
		ready = false;
		dirty = false;
		initialized2 = false;
		pendingCollection = null;
		pendingAnimation = null;
		lock = null;
		if (background != null)
			background.reset();
		background = null;
		backgroundView = null;
		if (animatorHandler != null)
			animatorHandler.removeCallbacks(animator);
		animatorHandler = null;
		animator = null;
		super.reset();
	}

	/**
	 * Ignores null or empty names and queues the switch while animating. Otherwise it detaches the
	 * old collection and looks up the named child, unwrapping a ListGUI to its screen, then
	 * attaches and prepares it. The first collection after attach or reset plays FadeInLand, and
	 * the first call also starts the TileAnimator loop.
	 */
	void setTileCollection(String newCollectionName) {
		Logger2 logger = AppLogger.getInstance();
		logger.debug("TileContainer","setTileCollection: " + newCollectionName);
		
		if (newCollectionName == null || newCollectionName.isEmpty())
			return;
		
		boolean firstTime = tileCollection == null;
		if (!firstTime) {
			logger.debug("TileContainer","do setTileCollection - not first time");
			if (animating) {
				logger.debug("TileContainer","do setTileCollection - tiles moving");
				
				// store pending action
				OperationArgs pending = new OperationArgs();
				pending.argument = newCollectionName;
				pending.operation = OperationType.SetTileCollectionName;
				pendingActions.add(pending);
				return;
			}
			else {
				logger.debug("TC","do setTileCollection - disconnecting");
				logger.debug("TC","before disconnect");
				tileCollection.detach();
				logger.debug("TC","after disconnect");
			}
		}
 
		logger.debug("TC","---------------------------" + newCollectionName);
		Scope child = getChild(newCollectionName);
		// The child must be a ListGUI wrapping a TileSectionView, or a TileSectionView itself; any
		// other type fails the cast.
		if (child instanceof ListGUI)
			tileCollection = (TileSectionView) ((ListGUI) child).getScreen();
		else 
			tileCollection = (TileSectionView) child;
		
		logger.debug("TileContainer","updateContent");
		tileCollection.attach(this);
		tileCollection.prepare();
		
		if (firstTime)
			startFadeIn("FadeInLand");
		
		if (animatorHandler == null) {
			animatorHandler = new Handler();
			animator = new TileAnimator(this);
			scheduleAnimator();
		}
	}
 
	
	@Override
	void onLayoutReady() {
		ScreenController sgv = getBackgroundView();
		if (sgv != null) {
			sgv.prepare();
		}
		if (tileCollection != null) {
			tileCollection.prepare();
		}
	}

	
	/**
	 * While animating, the request is queued for callAnimationEnded. Otherwise it sends WILL_SHOW,
	 * sets the flags and maps the name, ignoring case, to one of seven animations. An unknown name
	 * picks one of the first five at random: Math.random() of 0.73 gives 3.65, so choice 3,
	 * FadeInSlideDoor. A collection must already be set.
	 */
	void startFadeIn(String animationName) {
		if (animating) {
			// store pending action
			OperationArgs pending = new OperationArgs();
			pending.argument = animationName;
			pending.operation = OperationType.FadeIn;
			pendingActions.add(pending);

			return;
		}

		AppLogger.getInstance().debug("TileContainer","fadeInAnimation");

		tileCollection.notifyEvent(VisibilityEvent.WILL_SHOW, this);

		tilesVisible = true;
		animating = true;
		fadingIn = true;


		int choice;
		if (animationName.equalsIgnoreCase("FadeInCircle"))
			choice = 0;
		else if (animationName.equalsIgnoreCase("FadeInLand"))
			choice = 1;
		else if (animationName.equalsIgnoreCase("FadeInRight"))
			choice = 2;
		else if (animationName.equalsIgnoreCase("FadeInSlideDoor")) 
			choice = 3;
		else if (animationName.equalsIgnoreCase("FadeIn"))
			choice = 4;
		else if (animationName.equalsIgnoreCase("SlideInLeft"))
			choice = 5;
		else if (animationName.equalsIgnoreCase("SlideInRight"))
			choice = 6;
		else
			choice = (int) (Math.random() * 5);

		switch (choice) {
		case 0:  // fade in circle
			fadeInCircle();
			break;
		case 1: // fade in land
			fadeInLand();
			break;
		case 2: // fade in right
			fadeInRight();
			break;
		case 3: // fadeInSlideDoor
			fadeInSlideDoor();
			break;
		case 4: // fade in
			fadeIn();
			break;
		case 5: // slide in left
			slideInLeft();
			break;
		case 6: // slide in right
			slideInRight();
			break;
		case 7: // no animation
			finishAnimation();
			break;
		default:
			AppLogger.getInstance().error("TileContainer","problem choosing fade in animation");
			fadeInCircle();  // use default if fail.
			break;
		}
	}	
	
	/**
	 * Same pattern as startFadeIn, sending WILL_DISAPPEAR. An unknown name picks at random among
	 * circle, levitate, left, slide door and plain fade: Math.random() of 0.1 gives choice 0,
	 * FadeOutCircle.
	 */
	void startFadeOut(String animationName) {
		if (animating) {
			// store pending action
			OperationArgs pending = new OperationArgs();
			pending.argument = animationName;
			pending.operation = OperationType.FadeOut;
			pendingActions.add(pending);
			
			return;
		}

		AppLogger.getInstance().debug("TileContainer","fadeOutAnimation - " + animationName);

		tileCollection.notifyEvent(VisibilityEvent.WILL_DISAPPEAR, this);

		tilesVisible = false;
		animating = true;
		fadingOut = true;

		int choice;
		if (animationName.equalsIgnoreCase("FadeOutCircle"))
			choice = 0;
		else if (animationName.equalsIgnoreCase("FadeOutLevitate"))
			choice = 1;
		else if (animationName.equalsIgnoreCase("FadeOutLeft"))
			choice = 2;
		else if (animationName.equalsIgnoreCase("FadeOutSlideDoor"))
			choice = 3;
		else if (animationName.equalsIgnoreCase("FadeOut"))
			choice = 4;
		else if (animationName.equalsIgnoreCase("SlideOutLeft"))
			choice = 5;
		else if (animationName.equalsIgnoreCase("SlideOutRight"))
			choice = 6;
		else
			choice = (int) (Math.random() * 5);
		
		switch (choice) {
		case 0:  // fade out circle
			fadeOutCircle();
			break;
		case 1:  // fade out levitate
			fadeOutLevitate();
			break;
		case 2: // fade out left
			fadeOutLeft();
			break;
		case 3: // fadeOutSlideDoor
			fadeOutSlideDoor();
			break;
		case 4: // fade out 
			fadeOut();
			break;
		case 5: // slide out left
			slideOutLeft();			
			break;
		case 6: // slide out right
			slideOutRight();
			break;
		case 7: // no animation
			finishAnimation();
			break;
		default:
			AppLogger.getInstance().error("TileContainer","fadeOutAnimation problem choosing fade out animation");
			fadeOutCircle();
			break;
		}
	}
	
	
	/**
	 * Because the end step is posted 10 ms later rather than called here, it runs after the
	 * current animation method returns, even when every tile was skipped inside that method's
	 * loop.
	 */
	void scheduleCallAnimationEnded() {
		endHandler.postDelayed(new Runnable() {
			public void run() {
				callAnimationEnded();
			}
		}, 10);
	}
	

	/**
	 * Clears animating first so replayed startFadeIn and startFadeOut calls run instead of queuing
	 * again. Then it sends DID_SHOW or DID_DISAPPEAR for the finished fade and drains
	 * pendingActions in order inside a root call.
	 */
	void callAnimationEnded() {	
		AppLogger.getInstance().debug("TileContainer","callAnimationEnded");
		
	 	animating = false;

	 	if (fadingIn) {
		 	tileCollection.notifyEvent(VisibilityEvent.DID_SHOW, this);
		 	fadingIn = false;
	 	}
	 	
	 	if (fadingOut) {
		 	tileCollection.notifyEvent(VisibilityEvent.DID_DISAPPEAR, this);
		 	fadingOut = false;
	 	}
		
		AppLogger.getInstance().debug("TileContainer","before callstack");
		Context2 ct2 =
			getContext2().beginRootCall(LedData.getNullInstance(), true);
		
		boolean actionFound = false;
		try {
			// run queued actions until an animation has been started
			while (!actionFound && !pendingActions.isEmpty()) {
				OperationArgs pending = pendingActions.poll();
				
				switch (pending.operation) {
				case FadeIn:
					startFadeIn(pending.argument);
					actionFound = true;
					break;
	
				case FadeOut:
					startFadeOut(pending.argument);
					actionFound = true;
					break;
					
				case SetTileCollectionName:
					setTileCollection(pending.argument);
					break;

				default:
					break;
				}
			}
		} catch (Exception ex) {
			AppLogger.getInstance().errorWithThrowable("TileContainer",
				"failed in callAnimationEnded_delayed", ex);
		} finally {
			getContext2().endCall(ct2);
		}
		AppLogger.getInstance().debug("TileContainer","after callstack");
	}

	
}
