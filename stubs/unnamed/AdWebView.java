/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): the web view that
 * shows an ad.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

interface AdWebView {
    ViewGroup.LayoutParams getLayoutParams();

    ViewParent getParent();

    Context getHostContext();

    View getView();

    void setInOverlay(boolean inOverlay);

    void refresh();
}
