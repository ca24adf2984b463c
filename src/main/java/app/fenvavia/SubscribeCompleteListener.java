/*
 * Play Services task completion callback that forwards the subscribed channel name to the owning
 * action's listener. It runs whether the task succeeded or failed.
 */
package app.fenvavia;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class SubscribeCompleteListener implements OnCompleteListener<Void> {
    final SubscribeChannelAction action;
    final String channel;

    SubscribeCompleteListener(SubscribeChannelAction action, String channel) {
        this.action = action;
        this.channel = channel;
    }

    @Override public void onComplete(Task<Void> task) {
        // The listener is read from the action when the task completes, not at construction, so a
        // listener set or cleared later is honoured.
        if (action.listener != null) {
            action.listener.onSubcribeChannelComplete(channel);
        }
    }
}
