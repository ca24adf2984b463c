/*
 * On a successful instance-id request, stores the id and token on the Firelytic, logs a decoded
 * message, then starts channel subscription. Where the message is logged depends on whether a
 * crashlytics sink exists and on Util.skipChecks.
 */
package app.fenvavia;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.InstanceIdResult;

class TokenSuccessListener implements OnSuccessListener<InstanceIdResult> {
    private static final String[] keys;

    static {
        // Decodes the packed, length-prefixed string constants.
        String packed = "";
        String[] decoded = new String[2];
        int count = 0;
        int position = -1;
        char segmentLength = '\t';
        while (true) {
            int start = position + 1;
            char[] chars = packed.substring(start, start + segmentLength).toCharArray();
            int index = 0;
            do {
                int mod = index % 7;
                chars[index] = (char) (chars[index] ^ (mod != 0
                        ? mod != 1 ? mod != 2 ? mod != 3 ? mod != 4 ? mod != 5 ? 101 : 88 : 27 : 24 : 126 : 2 : 78));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position = start + segmentLength;
            if (position >= packed.length()) {
                break;
            }
            segmentLength = packed.charAt(position);
        }
        keys = decoded;
    }

    final InstanceIdAction action;

    TokenSuccessListener(InstanceIdAction action) {
        this.action = action;
    }

    @Override
    public void onSuccess(InstanceIdResult instanceIdResult) {
        String message = keys[1];
        // Read once so every branch below sees the same value.
        boolean skipChecks = Util.skipChecks;

        action.firelytic.saveToken(instanceIdResult.getId(), instanceIdResult.getToken());


        // Sink present: log through it only and fall through. Sink absent without skipChecks: log
        // to logcat, subscribe and return. Sink absent with skipChecks: fall through to the block
        // below.
        if (action.firelytic.crashlytics != null) action.firelytic.crashlytics.log(message);
        else if (!skipChecks) {
            Log.i(keys[0], message);
            action.firelytic.subscribeChannels(action.firelytic.getSubcribeChannels(), action.firelytic.channelCallback).subscribe();
            return;
        }

        // Reached with skipChecks set whether or not the sink exists: bumps logLevel and also logs
        // to logcat.
        if (skipChecks) {
            Firelytic.logLevel++;
            Log.i(keys[0], message);
        }

        // Every path reaches exactly one subscribeChannels call, either here or at the early
        // return.
        action.firelytic.subscribeChannels(action.firelytic.getSubcribeChannels(), action.firelytic.channelCallback).subscribe();
    }

}
