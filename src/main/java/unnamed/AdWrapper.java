/*
 * Holds the listeners, templates and ad unit settings for one ad load and reports on it through a
 * weakly held AdViewManager. Adapter name, adapter class name and loading status are all read
 * under one lock object, and each falls back to null or false once the manager is absent or has
 * been collected. Listener-presence checks also produce the list of ad type codes requested.
 */
package unnamed;

import android.content.Context;
import android.os.RemoteException;

import androidx.collection.SimpleArrayMap;

import com.google.android.gms.ads.AdListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
@AdComponent
public final class AdWrapper extends AdLoaderBase {
    private AdLoadListener adListener;
    private AppEventListener appEventListener;
    private List<String> availableAdTypes;
    private Context context;
    private final Object lock = new Object();
    private AdListener interstitialListener;
    private PublisherListener publisherListener;
    private AdTypeHandler adTypeHandler;
    private AdRenderer renderer;
    private PublisherInfo publisherInfo;
    private RendererHolder rendererHolder;
    private String adUnitId;
    private WeakReference<AdViewManager> adViewRef;
    private SimpleArrayMap<String, Template> templates;
    private SimpleArrayMap<String, CustomTemplate> customTemplates;

    /**
     * Reports a load failure to the load listener if one is set; a RemoteException from that call
     * is logged rather than thrown, so the caller carries on.
     */
    private final void notifyAdFailedToLoad(int errorCode) {
        if (adListener != null) {
            try {
                adListener.onAdFailedToLoad(errorCode);
            } catch (RemoteException e) {
                AdLog.error("Failed calling onAdFailedToLoad.", e);
            }
        }
    }

    /**
     * Runs the passed {@code runnable} on the UI thread.
     */
    private static void postOnUiThread(Runnable runnable) {
        AdUiUtil.uiHandler.post(runnable);
    }

    /**
     * Whether custom rendering is enabled.
     */
    private final boolean isCustomRenderingEnabled() {
        // Both the flag and a set renderer are required; either one alone yields false.
        return AdConfig.flagStore().get(Flags.customRendering).booleanValue() && renderer != null;
    }

    /**
     * Whether any listener was set for any mediation ad type.
     */
    private final boolean hasMediationListeners() {
        return interstitialListener != null ||
                adTypeHandler != null ||
                publisherListener != null ||
                (templates != null && templates.size() > 0);
    }

    /**
     * Maps each set listener to a type code in check order: with a type handler and a publisher
     * listener but no interstitial listener or templates, the result is ["1", "6"], whatever order
     * the listeners were set in.
     */
    private final List<String> getAvailableAdTypes() {
        List<String> adTypes = new ArrayList<>();
        if (adTypeHandler != null)
            adTypes.add("1");
        if (interstitialListener != null)
            adTypes.add("2");
        if (publisherListener != null)
            adTypes.add("6");
        if (templates.size() > 0)
            adTypes.add("3");
        return adTypes;
    }

    @Override
    public final String getAdapterName() {
        synchronized (this.lock) {
            // The reference may be unset or already cleared by the garbage collector; both cases
            // give null.
            AdViewManager adView = adViewRef != null ? adViewRef.get() : null;
            return adView != null
                    ? adView.getAdapterName() : null;
        }
    }

    @Override
    public final String getAdapterClassName() {
        synchronized (this.lock) {
            AdViewManager adView = adViewRef != null ? adViewRef.get() : null;
            return adView != null ? adView.getAdapterClassName() : null;
        }
    }

    @Override
    public final boolean isLoading() {
        synchronized (this.lock) {
            // With no manager to ask, the ad is reported as not loading.
            LoadingStatus adView = adViewRef != null ? adViewRef.get() : null;
            return adView != null ? adView.isLoading() : false;
        }
    }
}
