/*
 * Receives the transparency and blur choices that BackgroundBlurListener makes for each message.
 */
package unnamed;

public interface BackgroundBlurSink {
    void setTransparentBackground(boolean transparent);
    void setBlur(boolean blur, float radius);
}
