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
        boolean splitBackground = "1".equals(map.get("transparentBackground"));
        boolean blur = "1".equals(map.get("blur"));
        float f = 0.0f;
        try {
            if (map.get("blurRadius") != null) {
                f = Float.parseFloat(map.get("blurRadius"));
            }
        } catch (NumberFormatException e) {
            AdLog.info("Fail to parse float", e);
        }
        this.callback.setTransparentBackground(splitBackground);
        this.callback.setBlur(blur, f);
    }
}
