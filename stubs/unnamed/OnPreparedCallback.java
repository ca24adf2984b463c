/*
 * Stand-in for a Prestissimo client callback (not served): the player is prepared.
 */
package unnamed;

import android.os.IInterface;

public interface OnPreparedCallback extends IInterface {
    void onPrepared();
}
