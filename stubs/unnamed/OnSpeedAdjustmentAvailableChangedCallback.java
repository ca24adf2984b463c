/*
 * Stand-in for a Prestissimo client callback (not served): whether speed can be adjusted.
 */
package unnamed;

import android.os.IInterface;

public interface OnSpeedAdjustmentAvailableChangedCallback extends IInterface {
    void onSpeedAdjustmentAvailableChanged(boolean available);
}
