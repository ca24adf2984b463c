/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): its custom tabs
 * client, made for a connected custom tabs service (the support library's own client can't be made
 * outside its package).
 */
package unnamed;

import android.content.ComponentName;
import android.support.customtabs.ICustomTabsService;

class TabsClient {
    private final ICustomTabsService service;
    private final ComponentName componentName;

    TabsClient(ICustomTabsService service, ComponentName componentName) {
        this.service = service;
        this.componentName = componentName;
    }
}
