/*
 * RelativeLayout that passes each intercepted touch event to a tracker built for its ad unit,
 * unless touchBlocked is set.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

@AdComponent
final class TouchInterceptLayout extends RelativeLayout {
    boolean touchBlocked;
    private TouchTracker touchTracker;

    public TouchInterceptLayout(Context context, String adUnitId, String extra) {
        super(context);
        this.touchTracker = new TouchTracker(context, adUnitId);
        this.touchTracker.setExtra(extra);
    }

    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!this.touchBlocked) {
            this.touchTracker.onTouch(ev);
        }
        // Always false, so touches still reach child views and the layout only observes them.
        return false;
    }
}
