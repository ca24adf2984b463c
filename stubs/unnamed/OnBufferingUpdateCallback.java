/*
 * Stand-in for a Prestissimo client callback (not served): buffering progress.
 */
package unnamed;

import android.os.IInterface;

public interface OnBufferingUpdateCallback extends IInterface {
    void onBufferingUpdate(int percent);
}
