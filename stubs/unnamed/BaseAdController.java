/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): an ad's controller
 * and its state.
 */
package unnamed;

import android.content.Context;

class BaseAdController {
    final AdState adState = new AdState();

    void onAdOpened() {
    }

    void onLeftApplication() {
    }

    void onAdShown() {
    }

    void onAdClosed() {
    }

    void onAdClicked() {
    }

    void onAdCompleted() {
    }

    void process(Object ad) {
    }

    static final class AdState {
        Context context;
        Object currentAd;
    }
}
