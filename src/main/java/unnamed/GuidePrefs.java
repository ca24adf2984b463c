package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/*
 * Whether the editor's guide was dismissed for good, and how often it opened by itself.
 */
public final class GuidePrefs {
    private static final String PREFS = "editor_guide";
    private static final String KEY_SHOWN = "guide_shown";
    private static final String KEY_COUNT = "guide_count";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isGuideShown(Context context) {
        return prefs(context).getBoolean(KEY_SHOWN, false);
    }

    public static void setGuideShown(Context context) {
        prefs(context).edit().putBoolean(KEY_SHOWN, true).apply();
    }

    /** Counts an automatic opening of the guide; returns the number of earlier ones. */
    public static int nextGuideCount(Context context) {
        int count = prefs(context).getInt(KEY_COUNT, 0);
        prefs(context).edit().putInt(KEY_COUNT, count + 1).apply();
        return count;
    }
}
