package led.anim;

import android.view.animation.Animation;

/**
 * Animation listener with empty callbacks, so a subclass overrides only the ones it needs.
 */
public abstract class AnimationListenerAdapter implements Animation.AnimationListener {

	/**
	 * All three callbacks are empty, so an override does not need to call super.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
