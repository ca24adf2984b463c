/*
 * Lets a card view's backend read and set its background, query the compat padding and
 * corner-overlap flags, apply shadow padding and a minimum size, and reach the view itself.
 */
package galmenix.android.view;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Contract between a card view and its backend implementation.
 */
public interface CardViewDelegate {
    void setCardBackground(Drawable drawable);

    Drawable getCardBackground();

    boolean getUseCompatPadding();

    boolean getPreventCornerOverlap();

    void setShadowPadding(int left, int top, int right, int bottom);

    void setMinWidthHeightInternal(int width, int height);

    View getCardView();
}
