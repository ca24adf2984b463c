/*
 * Stand-in for a Prestissimo client callback (not served): the player reached the end of the file.
 */
package unnamed;

import android.os.IInterface;

public interface OnCompletionCallback extends IInterface {
    void onCompletion();
}
