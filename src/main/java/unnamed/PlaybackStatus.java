package unnamed;

/*
 * The state of the editor's two-part preview: muted while a byte-range preview runs, looping in
 * the second part, enabled in the first part of a chained preview, and the threshold (ms on the
 * preview bar) where the second part starts.
 */
public class PlaybackStatus {
    private boolean muted;
    private boolean looping;
    private boolean enabled;
    private int threshold;

    public boolean getMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean getLooping() {
        return looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /**
     * Where a preview bar position leads: 0 back to the first part, 2 on to the second part,
     * 1 a seek within the part that is playing.
     */
    public int classify(int progressMs) {
        if (looping && progressMs < threshold) {
            return 0;
        }
        if (!looping && progressMs >= threshold) {
            return 2;
        }
        return 1;
    }
}
