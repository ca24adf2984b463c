/*
 * Detaches an ad web view from its parent and records the parent, child index, layout params and
 * host context for putting it back.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;

@AdComponent
public final class OverlayPlaceholder {
    public final int childIndex;
    public final Context context;
    public final ViewGroup.LayoutParams layoutParams;
    public final ViewGroup parentView;

    public OverlayPlaceholder(AdWebView webView) throws OverlayException {
        this.layoutParams = webView.getLayoutParams();
        ViewParent parent = webView.getParent();
        this.context = webView.getHostContext();
        // Fails before anything is removed, so the view stays attached and unmarked.
        if (parent == null || !(parent instanceof ViewGroup)) {
            throw new OverlayException("Could not get the parent of the WebView for an overlay.");
        }
        this.parentView = (ViewGroup) parent;
        // Read before removal, since the view's index is lost once it is removed.
        this.childIndex = this.parentView.indexOfChild(webView.getView());
        this.parentView.removeView(webView.getView());
        webView.setInOverlay(true);
    }
}
