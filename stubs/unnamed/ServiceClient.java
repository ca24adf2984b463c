/*
 * Stand-in for a Prestissimo client callback (not served): the client registered with the playback service.
 */
package unnamed;

import android.os.IInterface;

public interface ServiceClient extends IInterface {
}
