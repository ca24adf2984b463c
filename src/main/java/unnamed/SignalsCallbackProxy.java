/*
 * Proxy for the signals callback binder interface. It holds only the binder and descriptor, and
 * adds no calls to the ProxyBase helpers.
 */
package unnamed;

import android.os.IBinder;

public final class SignalsCallbackProxy
        extends ProxyBase implements SignalsCallback {
    SignalsCallbackProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.mediation.client.rtb.ISignalsCallback");
    }
}
