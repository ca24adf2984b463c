/*
 * Preference listener that re-runs channel subscription on the Firelytic whenever one particular
 * key, decoded at class load, changes.
 */
package app.fenvavia;

import android.content.SharedPreferences;
import android.text.TextUtils;

class SharedPrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Firelytic whose channel list and callback are reused on each change.
     */
    final Firelytic firelytic;
    private static final String subscribedChannelsKey;

    static {
        // Decodes the obfuscated preference key.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mod = index % 7;
            chars[index] = (char) (chars[index] ^ (mod != 0
                    ? mod != 1 ? mod != 2 ? mod != 3 ? mod != 4 ? mod != 5 ? 111 : 47 : 55 : 65 : 112 : 93 : 126));
            index++;
        } while (index < chars.length);
        subscribedChannelsKey = new String(chars).intern();
    }

    SharedPrefsChangeListener(Firelytic firelytic) {
        this.firelytic = firelytic;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // TextUtils.equals is null-safe, so a change reported with a null key is ignored.
        if (TextUtils.equals(key, subscribedChannelsKey)) {
            // Reads the current channel list at change time; subscribe() starts the returned work.
            firelytic.subscribeChannels(firelytic.getSubcribeChannels(), firelytic.channelCallback).subscribe();

        }
    }
}
