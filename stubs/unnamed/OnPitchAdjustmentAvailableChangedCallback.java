/*
 * Stand-in for a Prestissimo client callback (not served): whether pitch can be adjusted.
 */
package unnamed;

import android.os.IInterface;

public interface OnPitchAdjustmentAvailableChangedCallback extends IInterface {
    void onPitchAdjustmentAvailableChanged(boolean available);
}
