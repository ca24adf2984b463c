/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): the base of its
 * overlay screens.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

class AdOverlay {
    final Activity activity;
    int overlayState;
    AdWebView adView;

    AdOverlay(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    void finishOverlay() {
        activity.finish();
    }
}
