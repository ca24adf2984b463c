/*
 * Supplies empty bodies for all four Animator.AnimatorListener callbacks, so a subclass overrides
 * only the animation events it needs and ignores the rest.
 */
package galmenix.android.base;

import android.animation.Animator;

public abstract class AppAnimatorListener implements Animator.AnimatorListener{

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

}
