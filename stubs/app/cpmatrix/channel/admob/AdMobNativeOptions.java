/*
 * Stand-in for the cpmatrix ad mediation library (an ad service, not rebuilt): the AdMob network's options.
 */
package app.cpmatrix.channel.admob;

public final class AdMobNativeOptions {
    private final String adUnitId;
    private final boolean enabled;

    private AdMobNativeOptions(String adUnitId, boolean enabled) {
        this.adUnitId = adUnitId;
        this.enabled = enabled;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static final class Builder {
        private String adUnitId = "";
        private boolean enabled = true;

        public Builder setAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public AdMobNativeOptions build() {
            return new AdMobNativeOptions(adUnitId, enabled);
        }
    }
}
