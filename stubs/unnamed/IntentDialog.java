/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): a dialog that offers
 * to launch an intent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

abstract class IntentDialog {
    Context context;

    abstract Intent createIntent();
}
