/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): the loader of an ad
 * web view; it loads nothing.
 */
package unnamed;

import android.content.Context;
import android.view.View;

final class AdViewLoader {
    AdViewLoader(Context context, View view) {
    }

    void load(AdWebView webView) {
    }
}
