/*
 * Holds a context, a private lock object and a last-seen timestamp that starts at zero.
 */
package unnamed;

import android.content.Context;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
@AdComponent
public final class ThrottledContext {
    private Context context;
    private final Object lock = new Object();
    private long lastTimestamp = 0;
}
