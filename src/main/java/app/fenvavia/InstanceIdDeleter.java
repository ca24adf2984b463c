/*
 * Callable that deletes the Firebase instance ID it was given, meant to run off the main thread
 * through an Rx source built from it. Unless Util.skipChecks is set, it first checks that an
 * instance exists and has a non-empty ID, and returns without doing anything otherwise.
 */
package app.fenvavia;

import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.concurrent.Callable;

class InstanceIdDeleter implements Callable<Object> {
    final Firelytic firelytic;
    final FirebaseInstanceId firebaseInstance;
    InstanceIdDeleter(Firelytic firelytic, FirebaseInstanceId firebaseInstance) {
        this.firelytic = firelytic;
        this.firebaseInstance = firebaseInstance;
    }

    @Override public Boolean call() throws IOException {
        // With Util.skipChecks true, both guards are bypassed and deleteInstanceId is called
        // unconditionally.
        if (!Util.skipChecks && firebaseInstance == null) {
            return null;
        }
        if (!Util.skipChecks && TextUtils.isEmpty(firebaseInstance.getId())) {
            return null;
        }
        // Every path returns null, so callers can only tell failure apart by the IOException this
        // call may throw.
        firebaseInstance.deleteInstanceId();
        return null;
    }
}
