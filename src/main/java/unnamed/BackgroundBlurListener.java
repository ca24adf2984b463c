/*
 * Turns a message's string map into background settings on a sink: flags count as true only when
 * exactly "1", and blurRadius defaults to 0 when absent or unparsable.
 */
package unnamed;

import java.util.Map;

@AdComponent
public final class BackgroundBlurListener implements MessageHandler<Object> {
    private final BackgroundBlurSink callback;

    public BackgroundBlurListener(BackgroundBlurSink sink) {
        this.callback = sink;
    }

    @Override
    public final void onMessage(Object object, Map<String, String> map) {
        boolean transparentBackground = "1".equals(map.get("transparentBackground"));
        boolean blur = "1".equals(map.get("blur"));
        float blurRadius = 0.0f;
        try {
            if (map.get("blurRadius") != null) {
                blurRadius = Float.parseFloat(map.get("blurRadius"));
            }
        } catch (NumberFormatException e) {
            // A bad radius such as "abc" is logged and leaves 0.0, so both setters still run.
            AdLog.info("Fail to parse float", e);
        }
        this.callback.setTransparentBackground(transparentBackground);
        this.callback.setBlur(blur, blurRadius);
    }
}
