/*
 * Stand-in for the crash-report service the app reports to (not served): reports go to the log only.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public final class CrashReporter {
    private static final String TAG = "CrashReporter";

    public static void report(Context context) {
        Log.w(TAG, "crash report from " + context.getPackageName());
    }

    public static void sendIssueWithDumpAsync(Context context, String issue) {
        Log.w(TAG, "issue: " + issue);
    }
}
