package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

@AdComponent
final class TouchInterceptLayout extends RelativeLayout {
    boolean touchBlocked;
    private TouchTracker gestureDetector;

    public TouchInterceptLayout(Context context, String str, String str2) {
        super(context);
        this.gestureDetector = new TouchTracker(context, str);
        this.gestureDetector.setExtra(str2);
    }

    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!this.touchBlocked) {
            this.gestureDetector.onTouch(ev);
        }
        return false;
    }
}
