/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): its UI helpers: the
 * main-thread handler and starting an activity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

final class AdUiUtil {
    static final Handler uiHandler = new Handler(Looper.getMainLooper());

    static void startActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }
}
