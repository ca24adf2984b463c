package app.fenvavia;

import java.io.IOException;
import java.util.concurrent.Callable;

class TokenDeleter implements Callable<Object> {
    private static final String[] tokenStrings;

    // Each encoded segment is followed by a char holding the length of the next one.
    static {
        String encoded = "";
        String[] decoded = new String[2];
        int count = 0;
        int start = 0;
        int segmentLength = '\u0003';
        while (true) {
            decoded[count++] = decode(encoded.substring(start, start + segmentLength).toCharArray());
            int end = start + segmentLength;
            if (end >= encoded.length()) {
                break;
            }
            segmentLength = encoded.charAt(end);
            start = end + 1;
        }
        tokenStrings = decoded;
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

    private static int keyAt(int index) {
        switch (index % 7) {
            case 0:
                return 109;
            case 1:
                return 62;
            case 2:
                return 40;
            case 3:
                return 121;
            case 4:
                return 40;
            case 5:
                return 60;
            default:
                return 121;
        }
    }

    final String senderId;
    final Firelytic firelytic;

    TokenDeleter(Firelytic firelytic, String senderId) {
        this.firelytic = firelytic;
        this.senderId = senderId;
    }

    @Override public Object call() throws IOException {
        firelytic.getFirebaseInstanceId().deleteToken(senderId, tokenStrings[0]);
        firelytic.prefs.edit().putString(tokenStrings[1], "").apply();
        return null;
    }
}
