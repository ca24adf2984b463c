package unnamed;

import android.view.View;

/**
 * Simple notifications about an overlay view addition, removal or visibility
 * changes.
 */
public interface OverlayViewListener {
    /**
     * Notifies listeners of view availability.
     */
    void onViewAvailable(View view);

    /**
     * Called when the overlay view becomes visible.
     */
    void onEnter();

    /**
     * Called when the overlay view becomes invisible.
     */
    void onExit();
}
