/*
 * Binds one Custom Tabs service stub to the callback and component it was created with, so that
 * calls made through it identify this session to the service.
 */
package unnamed;

import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;

import java.util.List;

public final class CustomTabsSession {

    private final Object lock = new Object();
    private final ComponentName componentName;
    private final ICustomTabsCallback callback;
    private final ICustomTabsService service;

    CustomTabsSession(ICustomTabsService service, ICustomTabsCallback callback, ComponentName componentName) {
        this.service = service;
        this.callback = callback;
        this.componentName = componentName;
    }

    /**
     * Asks the service to prepare for a likely URL; a RemoteException, for example when the
     * service process has died, is reported as false rather than thrown.
     */
    public boolean mayLaunchUrl(Uri uri, Bundle headers, List<Bundle> otherLikelyBundles) {
        try {
            return this.service.mayLaunchUrl(this.callback, uri, headers, otherLikelyBundles);
        } catch (RemoteException e) {
            return false;
        }
    }

    IBinder getBinder() {
        return this.callback.asBinder();
    }

    ComponentName getComponentName() {
        return this.componentName;
    }
}
