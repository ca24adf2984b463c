/*
 * AdOverlay variant that adds nothing and relies wholly on the base class behaviour.
 */
package unnamed;

import android.app.Activity;

@AdComponent
public final class DefaultOverlay extends AdOverlay {
    public DefaultOverlay(Activity activity) {
        super(activity);
    }
}
