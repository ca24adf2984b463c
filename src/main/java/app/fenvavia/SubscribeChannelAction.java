/*
 * Subscribes the device to the Firebase Cloud Messaging topic that the RxJava stream emits. The
 * success, failure and completion listeners each receive this action and the topic name, so they
 * can reach the Firelytic instance and the callback stored here.
 */
package app.fenvavia;

import com.google.firebase.messaging.FirebaseMessaging;

import io.reactivex.functions.Consumer;

class SubscribeChannelAction implements Consumer<String> {
    final Firelytic firelytic;
    final Firelytic.OnSubcribeChannel listener;

    SubscribeChannelAction(Firelytic firelytic, Firelytic.OnSubcribeChannel listener) {
        this.firelytic = firelytic;
        this.listener = listener;
    }

    @Override
    public void accept(String channel) {
        FirebaseMessaging.getInstance().subscribeToTopic(channel)
                .addOnSuccessListener(new SubscribeSuccessListener(this, channel))
                .addOnFailureListener(new SubscribeFailureListener(this, channel))
                .addOnCompleteListener(new SubscribeCompleteListener(this, channel));
    }
}
