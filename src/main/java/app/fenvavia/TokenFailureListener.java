/*
 * Handles a failed instance-id request by printing the stack trace and, when a crashlytics sink
 * exists, reporting it as a non-fatal.
 */
package app.fenvavia;

import com.google.android.gms.tasks.OnFailureListener;

class TokenFailureListener implements OnFailureListener {

    final InstanceIdAction action;

    TokenFailureListener(InstanceIdAction action) {
        this.action = action;
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
        if (action.firelytic.crashlytics == null) return;
        action.firelytic.crashlytics.logNonFatal(e);
    }
}
