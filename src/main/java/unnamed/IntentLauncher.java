package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

@AdComponent
public final class IntentLauncher {

    private static boolean launchIntent(Context context, Intent intent, OnIntentLaunchedListener onIntentLaunchedListener) {
        try {
            String str = "Launching an intent: ";
            String valueOf = String.valueOf(intent.toURI());
            AdLog.debug(valueOf.length() != 0 ? str.concat(valueOf) : new String(str));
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
