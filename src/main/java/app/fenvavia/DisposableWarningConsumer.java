/*
 * RxJava subscription hook that logs a fixed message through Log.wtf each time a Disposable is
 * delivered, without touching the Disposable or the stored Firelytic instance. Its two message
 * strings are rebuilt once at class load: a packed string is sliced into segments, each segment is
 * decoded by XOR, and the results fill the logMessages array that accept reads by index.
 */
package app.fenvavia;

import android.util.Log;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

class DisposableWarningConsumer implements Consumer<Disposable> {
    private static final String[] logMessages;

    // Each encoded segment is followed by a char holding the length of the next one.
    static {
        // The loop needs only one array slot per segment, and the two slots here match the two
        // indexes accept reads.
        String encoded = "";
        String[] decoded = new String[2];
        int count = 0;
        int start = 0;
        // The first segment's length is fixed here, because no length char precedes it in the
        // packed string.
        int segmentLength = '!';
        while (true) {
            decoded[count++] = decode(encoded.substring(start, start + segmentLength).toCharArray());
            int end = start + segmentLength;
            // Reaching or passing the end of the packed string after a segment means no further
            // length char follows, so decoding stops.
            if (end >= encoded.length()) {
                break;
            }
            segmentLength = encoded.charAt(end);
            // Skips the length char itself so the next slice starts on data.
            start = end + 1;
        }
        logMessages = decoded;
    }

    // Reverses the XOR obfuscation of the string constants.
    private static String decode(char[] chars) {
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ keyAt(index));
            index++;
        } while (index < chars.length);
        // Interning returns the pooled instance, so equal decoded strings share one object.
        return new String(chars).intern();
    }

    /**
     * Cycles through seven fixed keys by position; for example, index 8 gives 8 % 7 = 1 and so
     * uses 28.
     */
    private static int keyAt(int index) {
        switch (index % 7) {
            case 0:
                return 111;
            case 1:
                return 28;
            case 2:
                return 47;
            case 3:
                return 6;
            case 4:
                return 90;
            case 5:
                return 12;
            default:
                return 70;
        }
    }

    final Firelytic firelytic;

    DisposableWarningConsumer(Firelytic firelytic) {
        this.firelytic = firelytic;
    }

    @Override public void accept(Disposable disposable) {
        // Index 1 is passed as the log tag and index 0 as the message.
        Log.wtf(logMessages[1], logMessages[0]);
    }
}
