/*
 * Animation listener that hides an image view once its animation ends.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

public class HideOnAnimationEnd implements Animation.AnimationListener {
	ImageView view;
	Context context;

	public HideOnAnimationEnd(Context context, ImageView view) {
		this.context = context;
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Clears the animation first so it no longer drives the view, then hides the view.
		view.clearAnimation();
		// GONE also frees the view's layout space.
		view.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
