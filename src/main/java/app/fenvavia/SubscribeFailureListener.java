/*
 * Play Services failure callback that passes the channel name and the task's exception to the
 * owning action's listener.
 */
package app.fenvavia;

import com.google.android.gms.tasks.OnFailureListener;

class SubscribeFailureListener implements OnFailureListener {
    final SubscribeChannelAction action;
    final String channel;
    SubscribeFailureListener(SubscribeChannelAction action, String channel) {
        this.action = action;
        this.channel = channel;
    }

    @Override public void onFailure(Exception e) {
        // Checked on each callback, so a listener removed after subscribing simply receives
        // nothing.
        if (action.listener != null) {
            action.listener.onSubcribeChannelFailure(channel, e);
        }
    }
}
