package unnamed;

import android.app.Activity;
import android.os.Bundle;

@AdComponent
public final class ErrorOverlay extends AdOverlay {
    public ErrorOverlay(Activity activity) {
        super(activity);
    }

    /**
     * Logs that no valid overlay is available and finishes the activity.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AdLog.debug("AdOverlayParcel is null or does not contain valid overlay type.");
        this.overlayState = 3;
        this.activity.finish();
    }
}
