/*
 * Callable that fetches a Firebase token for the given sender ID, meant to run off the main
 * thread. The scope string passed with it is decoded once at class load by XORing each char with a
 * seven-entry cycling key and then interned, so every fetch shares that one scope value.
 */
package app.fenvavia;

import java.io.IOException;
import java.util.concurrent.Callable;

class TokenFetcher implements Callable<String> {
    final Firelytic firelytic;
    final String senderId;
    private static final String tokenScope;

    static {
        // Runs during class initialization, so any decoding failure would surface when the class
        // first loads rather than inside call.
        tokenScope = decode("".toCharArray());
    }

    // Reverses the XOR obfuscation of the string constant.
    private static String decode(char[] chars) {
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ keyAt(index));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * The key depends only on the char's position mod 7; for example, index 9 gives 9 % 7 = 2 and
     * uses 107.
     */
    private static int keyAt(int index) {
        switch (index % 7) {
            case 0:
                return 36;
            case 1:
                return 56;
            case 2:
                return 107;
            case 3:
                return 50;
            case 4:
                return 77;
            case 5:
                return 65;
            default:
                return 101;
        }
    }

    TokenFetcher(Firelytic firelytic, String senderId) {
        this.firelytic = firelytic;
        this.senderId = senderId;
    }

    @Override
    public String call() throws IOException {
        // getToken can block and throw IOException; this method propagates it to whichever caller
        // or Rx chain runs it.
        return firelytic.getFirebaseInstanceId().getToken(senderId, tokenScope);
    }
}
