/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): the tracker of the
 * touches on an ad; it records nothing.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;

final class TouchTracker {
    TouchTracker(Context context, String adUnitId) {
    }

    void setExtra(String extra) {
    }

    void onTouch(MotionEvent event) {
    }
}
