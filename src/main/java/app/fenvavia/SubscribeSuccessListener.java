/*
 * Play Services success callback that reports the subscribed channel name to the owning action's
 * listener.
 */
package app.fenvavia;

import com.google.android.gms.tasks.OnSuccessListener;

class SubscribeSuccessListener implements OnSuccessListener<Void> {
    final SubscribeChannelAction action;
    final String channel;

    SubscribeSuccessListener(SubscribeChannelAction action, String channel) {
        this.action = action;
        this.channel = channel;
    }

    @Override public void onSuccess(Void result) {
        // A null listener is tolerated here, so success is then silently dropped.
        if (action.listener != null) {
            action.listener.onSubcribeChannelSuccess(channel);
        }
    }
}
