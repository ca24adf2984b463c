/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): its service locator:
 * the UI helpers and the runtime's settings.
 */
package unnamed;

final class AdServices {
    private static final AdUiUtil UI = new AdUiUtil();
    private static final AdServices RUNTIME = new AdServices();
    private final Settings settings = new Settings();

    static AdUiUtil ui() {
        return UI;
    }

    static AdServices runtime() {
        return RUNTIME;
    }

    Settings settings() {
        return settings;
    }

    static final class Settings {
        private String appSettingsJson;

        void setAppSettingsJson(String json) {
            this.appSettingsJson = json;
        }
    }
}
