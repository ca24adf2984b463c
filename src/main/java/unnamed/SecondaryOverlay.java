/*
 * AdOverlay variant that adds nothing beyond the base class constructor.
 */
package unnamed;

import android.app.Activity;

@AdComponent
public final class SecondaryOverlay extends AdOverlay {
    public SecondaryOverlay(Activity activity) {
        super(activity);
    }
}
