/*
 * Produces device and install identifiers from a secure setting, Build fields and private
 * SharedPreferences, using constants decoded once at class load. The user id is derived
 * deterministically from hardware properties, while the installation id is random; each is
 * generated only when the preferences hold none. All public methods are static synchronized, so
 * they share the class lock.
 */
package app.fenvavia;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class FirelyticIID {

    /**
     * Decoded constants: the first block's strings, then the second block's.
     */
    private static final String[] keys;

    static {
        // Decodes two packed, length-prefixed blocks of string constants, one after the other.
        String[] decoded = new String[13];
        int count = 0;
        String packed = "";
        // Each later segment's length is the packed char just after the previous segment.
        char segmentLength = '\u0010';
        boolean lastBlock = false;
        int position = -1;
        while (true) {
            int start = position + 1;
            char[] chars = packed.substring(start, start + segmentLength).toCharArray();
            int index = 0;
            do {
                int mod = index % 7;
                chars[index] = (char) (chars[index] ^ (mod == 0 ? 68 : mod == 1 ? 85 : mod == 2 ? 127 : mod == 3 ? 82 : mod == 4 ? 95 : 56));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position = start + segmentLength;
            if (position < packed.length()) {
                segmentLength = packed.charAt(position);
            } else if (lastBlock) {
                break;
            } else {
                // First block done: restart on the second block, whose end stops the loop.
                packed = "";
                segmentLength = '\t';
                position = -1;
                lastBlock = true;
            }
        }
        keys = decoded;
    }

    /**
     * Yields the setting, keys[11] when it is null or empty, or an empty string if anything
     * throws.
     */
    public static synchronized String getAndroidId(Context context) {
        try {
            ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
            String android_id = Settings.Secure.getString(contentResolver, keys[5]);
            if (TextUtils.isEmpty(android_id)) android_id = keys[11];
            return android_id;
        } catch (Exception e) {
            return "";
        }
    }

    public synchronized static String getAnynomousUserId(Context context) {
        if (!Util.skipChecks && context == null) return keys[10];
        final SharedPreferences prefs = context.getSharedPreferences(keys[9], Context.MODE_PRIVATE);
        String userId = prefs.getString(keys[7], "");
        if (!Util.skipChecks && TextUtils.isEmpty(userId)) {
            // getUUID takes the same class lock, which is reentrant, so this call does not block.
            userId = FirelyticIID.getUUID();
            prefs.edit().putString(keys[0], userId).apply();
        }
        return userId;
    }

    public synchronized static String getInstallationId(Context context) {
        if (!Util.skipChecks && context == null) return keys[6];
        final SharedPreferences prefs = context.getSharedPreferences(keys[3], Context.MODE_PRIVATE);
        String installationId = prefs.getString(keys[12], "");
        if (!Util.skipChecks && TextUtils.isEmpty(installationId)) {
            // Random, unlike the hardware-derived user id.
            installationId = UUID.randomUUID().toString();
            prefs.edit().putString(keys[2], installationId).apply();
        }
        return installationId;
    }

    public static synchronized String getUUID() {
        // keys[4] is a String, so each length % 10 is appended as one digit rather than summed:
        // lengths 12 and 5 add "25".
        String m_szDevIDShort = keys[4] +
                Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
                Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10;

        String serial;
        try {
            // A missing field or a null value throws, which falls back to keys[8].
            serial = android.os.Build.class.getField(keys[1]).get(null).toString();
        } catch (Exception exception) {
            serial = keys[8];
        }

        // Both int hashes widen to longs, so equal hardware and serial give an equal UUID.
        UUID deviceUuid = new UUID(m_szDevIDShort.hashCode(),
                serial.hashCode());

        return deviceUuid.toString();
    }
}
