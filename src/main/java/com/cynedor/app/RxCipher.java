package com.cynedor.app;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES decryption helpers for encrypted config values.
 */
final class RxCipher {
    /**
     * Rethrows any throwable without declaring it.
     *
     * @param e the throwable to rethrow
     * @return never returns
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T) e;
    }

    /**
     * This method Create AES cipher
     *
     * @param encrypt a boolean indicates whether to encrypt or decrypt
     * @param skey    secret key specified
     * @return the cipher, or null if the key is invalid
     */
    private static Cipher createCipher(boolean encrypt, SecretKeySpec skey) {
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            /*
             * CyphMode is used to initialize the cipher for encrypton or
             * decryption
             */
            int cipherMode = encrypt ? Cipher.ENCRYPT_MODE :
                    Cipher.DECRYPT_MODE;

            cipher.init(cipherMode, skey);
        } catch (InvalidKeyException ex) {
            Log.e("RxCipher", "Invalid key");
            if (CyneDorApp.get() != null) {
                CyneDorCrashlytics crashlytics = CyneDorApp.get().getCrashlytics();
                if (crashlytics != null) {
                    crashlytics.logNonFatal(ex);
                }
            }
            return null;
        } catch (Exception ex) {
            throw sneakyThrow(ex);
        }
        return cipher;
    }

    /**
     * The method to decode Secret Key
     *
     * @param s - base64 secret key string
     * @return SecretKeySpec - actual secret key
     */
    private static SecretKeySpec decodeKey(String s) {
        byte[] decodedKey = Base64.decode(s, Base64.URL_SAFE);
        return new SecretKeySpec(decodedKey, "AES");
    }

    /**
     * This method Decrypt Base64 String using AES method
     *
     * @param secret base64 encoded string
     * @param key    secret key
     * @return plain text
     */
    static byte[] decryptBase64(String secret, String key) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException {
        byte[] bytes = secret.getBytes("UTF-8");
        byte[] bytes64 = Base64.decode(bytes, Base64.URL_SAFE);

        return RxCipher.decrypt(bytes64, key);
    }

    /**
     * This method Decrypt Bytes using AES method
     *
     * @param encrypted encrypted bytes
     * @param key       secret key
     * @return decrypted bytes
     */
    static byte[] decrypt(byte[] encrypted, String key) throws BadPaddingException, IllegalBlockSizeException {
        return RxCipher.createCipher(false, RxCipher.decodeKey(key)).doFinal(encrypted);
    }
}
