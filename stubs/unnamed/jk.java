/*
 * Stand-in for one obfuscated call into outside code whose purpose is unknown: does nothing.
 */
package unnamed;

import android.content.Context;

public final class jk {
    public static void c(Context context) {
    }
}
