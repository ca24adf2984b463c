/*
 * Callable that reads a saved string from Firelytic's preferences when it runs. The preference key
 * is decoded once at class load by XORing each char with a seven-entry cycling key, so every call
 * reuses the same interned key string.
 */
package app.fenvavia;

import java.util.concurrent.Callable;

class SavedTokenLoader implements Callable<String> {
    private static final String prefKey;

    static {
        // Decoding happens during class initialization, before any instance exists, so call never
        // pays for it.
        prefKey = decode("".toCharArray());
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
     * Index 7 wraps to 7 % 7 = 0 and uses 53 again, so the key repeats every seven chars.
     */
    private static int keyAt(int index) {
        switch (index % 7) {
            case 0:
                return 53;
            case 1:
                return 92;
            case 2:
                return 36;
            case 3:
                return 97;
            case 4:
                return 29;
            case 5:
                return 90;
            default:
                return 28;
        }
    }

    final Firelytic firelytic;
    SavedTokenLoader(Firelytic firelytic) {
        this.firelytic = firelytic;
    }

    @Override public String call() {
        // When nothing is stored under the key, the empty-string default is returned instead of
        // null.
        return firelytic.prefs.getString(prefKey, "");
    }
}
