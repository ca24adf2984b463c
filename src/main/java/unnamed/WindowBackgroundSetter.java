package unnamed;

import android.graphics.drawable.Drawable;

final class WindowBackgroundSetter implements Runnable {
    private final BackgroundDrawableTask activityHolder;
    private final Drawable drawable;

    WindowBackgroundSetter(BackgroundDrawableTask task, Drawable drawable) {
        this.activityHolder = task;
        this.drawable = drawable;
    }

    public final void run() {
        this.activityHolder.overlay.activity.getWindow().setBackgroundDrawable(this.drawable);
    }
}
