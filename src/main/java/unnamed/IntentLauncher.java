/*
 * Starts an activity for an intent through the UI utility and reports whether a matching activity
 * existed.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

@AdComponent
public final class IntentLauncher {

    /**
     * Returns true once started, calling the listener only then and only if one was given;
     * ActivityNotFoundException is logged as a warning and gives false without calling it.
     */
    private static boolean launchIntent(Context context, Intent intent, OnIntentLaunchedListener onIntentLaunchedListener) {
        try {
            AdLog.debug("Launching an intent: " + intent.toURI());
            AdServices.ui();
            AdUiUtil.startActivity(context, intent);
            if (onIntentLaunchedListener == null) {
                return true;
            }
            onIntentLaunchedListener.onLaunched();
            return true;
        } catch (ActivityNotFoundException e) {
            AdLog.warn(e.getMessage());
            return false;
        }
    }
}
