/*
 * Stand-in for a Prestissimo client callback (not served): a playback error; true when handled.
 */
package unnamed;

import android.os.IInterface;

public interface OnErrorCallback extends IInterface {
    boolean onError(int what, int extra);
}
