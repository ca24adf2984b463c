/*
 * Rx action that asynchronously requests the Firebase instance id, sending failures to
 * TokenFailureListener and results to TokenSuccessListener, which reach the Firelytic through this
 * action's fields.
 */
package app.fenvavia;

import com.google.firebase.iid.FirebaseInstanceId;

import io.reactivex.functions.Action;

class InstanceIdAction implements Action {

    final FirebaseInstanceId firebaseInstance;
    final Firelytic firelytic;

    InstanceIdAction(Firelytic firelytic, FirebaseInstanceId instance) {
        this.firelytic = firelytic;
        this.firebaseInstance = instance;
    }

    @Override
    public void run() {

        firebaseInstance.getInstanceId()
                .addOnFailureListener(new TokenFailureListener(this))
                .addOnSuccessListener(new TokenSuccessListener(this));
    }
}
