/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): an ad request.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {
    /** The "no fill" error code that the stand-in ads report. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
