package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

public class HideOnAnimationEnd implements Animation.AnimationListener {
	ImageView view;
	Context context;

	public HideOnAnimationEnd(Context paramContext, ImageView paramImageView) {
		context = paramContext;
		view = paramImageView;
	}

	@Override
	public void onAnimationEnd(Animation paramAnimation) {
		view.clearAnimation();
		view.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation paramAnimation) {
	}

	@Override
	public void onAnimationStart(Animation paramAnimation) {
	}
}
