/*
 * Stand-in for the cpmatrix ad mediation library (an ad service, not rebuilt): the DoubleClick for Publishers network's options.
 */
package app.cpmatrix.channel.doubleclickforpublisher;

public final class DfpNativeOptions {
    private final String adUnitId;
    private final boolean enabled;

    private DfpNativeOptions(String adUnitId, boolean enabled) {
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

        public DfpNativeOptions build() {
            return new DfpNativeOptions(adUnitId, enabled);
        }
    }
}
