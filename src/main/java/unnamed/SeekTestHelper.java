package unnamed;

import android.content.SharedPreferences;

/*
 * Whether the editor may play a byte range of a file (MediaPlayer.setDataSource(fd, offset, length)).
 */
public final class SeekTestHelper {
    private static final String KEY_SEEK_SUPPORTED = "seek_supported";

    // Every platform version the app runs on plays byte ranges; a stored answer overrides that.
    public static boolean isSeekSupported(SharedPreferences prefs) {
        return prefs.getBoolean(KEY_SEEK_SUPPORTED, true);
    }
}
