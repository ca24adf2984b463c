/*
 * Runnable that sets the overlay activity's window background to the given drawable when run; the
 * window is looked up at run time.
 */
package unnamed;

import android.graphics.drawable.Drawable;

final class WindowBackgroundSetter implements Runnable {
    private final BackgroundDrawableTask task;
    private final Drawable drawable;

    WindowBackgroundSetter(BackgroundDrawableTask task, Drawable drawable) {
        this.task = task;
        this.drawable = drawable;
    }

    public final void run() {
        this.task.overlay.activity.getWindow().setBackgroundDrawable(this.drawable);
    }
}
