/*
 * Channel-subscription callback that extends Firelytic's default handler and logs each success or
 * failure through Log.wtf with the channel name appended. Four message strings are decoded once at
 * class load from two packed strings and stored in channelMessages; the success path uses slots 0
 * and 1, the failure path slots 2 and 3.
 */
package app.fenvavia;

import android.util.Log;

class LoggingSubscribeChannel extends Firelytic.DefaultOnSubcribeChannel {
    final Firelytic firelytic;

    LoggingSubscribeChannel(Firelytic firelytic) {
        this.firelytic = firelytic;
    }

    private static final String[] channelMessages;
    static {
        // The second decodeSegments call resumes at the count the first one returns, so the two
        // packed strings fill consecutive slots of the same four-slot array.
        String[] decoded = new String[4];
        int count = decodeSegments("", decoded, 0);
        decodeSegments("", decoded, count);
        channelMessages = decoded;
    }

    // Each encoded segment is followed by a char holding the length of the next one.
    private static int decodeSegments(String encoded, String[] target, int count) {
        // Slicing restarts at zero for each packed string, while count keeps advancing across
        // calls.
        int start = 0;
        // '\t' is 9, the length of the first segment, which has no length char before it.
        int segmentLength = '\t';
        while (true) {
            target[count++] = decode(encoded.substring(start, start + segmentLength).toCharArray());
            int end = start + segmentLength;
            if (end >= encoded.length()) {
                // Returning the advanced count tells the caller the next free slot in target.
                return count;
            }
            segmentLength = encoded.charAt(end);
            start = end + 1;
        }
    }

    // Reverses the XOR obfuscation of the string constants.
    private static String decode(char[] chars) {
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ keyAt(index));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Same seven-position key cycle as the other decoders, with different values; index 13 gives
     * 13 % 7 = 6 and falls through to the default, 3.
     */
    private static int keyAt(int index) {
        switch (index % 7) {
            case 0:
                return 88;
            case 1:
                return 27;
            case 2:
                return 90;
            case 3:
                return 107;
            case 4:
                return 45;
            case 5:
                return 106;
            default:
                return 3;
        }
    }

    @Override
    public void onSubcribeChannelFailure(String channel, Exception exception) {
        // The exception is not logged; only the channel name is appended to the message.
        Log.wtf(channelMessages[2], channelMessages[3] + channel);
    }

    @Override
    public void onSubcribeChannelSuccess(String channel) {
        Log.wtf(channelMessages[0], channelMessages[1] + channel);
    }
}
