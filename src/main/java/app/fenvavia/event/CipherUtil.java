package app.fenvavia.event;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

final class CipherUtil {

    private static Cipher createCipher(boolean encrypt, SecretKeySpec secretKey) {
        boolean disabled = FirelyticEvent.disabled;
        Cipher cipher = null;

        try {
            cipher = Cipher.getInstance(strings[2]);
            int mode = Cipher.DECRYPT_MODE;

            if (!disabled)
                if (encrypt) {
                    mode = Cipher.ENCRYPT_MODE;
                }

            if (disabled)
                mode = encrypt ? Cipher.ENCRYPT_MODE : 0;

            cipher.init(mode, secretKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cipher;
    }

    private static SecretKeySpec createKey(String secret) {
        byte[] decoded = Base64.decode(secret, Base64.URL_SAFE);
        return new SecretKeySpec(decoded, strings[1]);
    }

    static byte[] decodeAndDecrypt(String base64, String secret)
            throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException {
        return decrypt(Base64.decode(base64.getBytes(strings[0]), Base64.URL_SAFE), secret);
    }

    static byte[] encrypt(byte[] bytes, String secret)
            throws BadPaddingException, IllegalBlockSizeException {

        SecretKeySpec key = createKey(secret);
        Cipher cipher = createCipher(true, key);

        return cipher.doFinal(bytes);
    }

    static byte[] decrypt(byte[] encrypted, String secret)
            throws BadPaddingException, IllegalBlockSizeException {

        SecretKeySpec key = createKey(secret);
        Cipher cipher = createCipher(false, key);

        return cipher.doFinal(encrypted);
    }

    static String encryptToBase64(byte[] bytes, String secret)
            throws BadPaddingException, IllegalBlockSizeException {
        return Base64.encodeToString(encrypt(bytes, secret), Base64.URL_SAFE);
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        int encodedLength = "".length();
        int position = -1;
        int count = 0;
        char partLength = '\u0005';
        outer:
        while (true) {
            int start = position + 1;
            char[] chars = "".substring(start, start + partLength)
                    .toCharArray();
            int charCount = chars.length;
            int charIndex = 0;
            int decodeNow;
            if (charCount <= 1) {
                decodeNow = 1;
            } else {
                decodeNow = 0;
            }
            while (true) {
                if (decodeNow != 0) {
                    int keyIndex = charIndex;
                    while (true) {
                        char original = chars[charIndex];
                        int key = keyIndex % 7;
                        chars[charIndex] = (char) ((key != 0
                                ? key != 1 ? key != 2 ? key != 3 ? key != 4 ? key != 5 ? 111 : 90 : 15 : 36 : 82 : 7 : 6)
                                ^ original);
                        keyIndex++;
                        if (charCount != 0) {
                            break;
                        }
                        charIndex = charCount;
                    }
                    charIndex = keyIndex;
                    decodeNow = 0;
                    continue;
                }
                if (charCount <= charIndex) {
                    String value = new String(chars).intern();
                    int nextCount = count + 1;
                    decoded[count] = value;
                    position = start + partLength;
                    if (position < encodedLength) {
                        partLength = "".charAt(position);
                        count = nextCount;
                        break;
                    }
                    strings = decoded;
                    break outer;
                }
                decodeNow = 1;
            }
        }
    }
}
