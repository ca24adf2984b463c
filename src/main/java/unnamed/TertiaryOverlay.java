/*
 * AdOverlay variant that only passes its activity on to the base class.
 */
package unnamed;

import android.app.Activity;

@AdComponent
public final class TertiaryOverlay extends AdOverlay {
    public TertiaryOverlay(Activity activity) {
        super(activity);
    }
}
