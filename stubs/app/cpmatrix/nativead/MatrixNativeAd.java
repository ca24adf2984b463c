/*
 * Stand-in for the cpmatrix ad mediation library (an ad service, not rebuilt): a native ad tried
 * on each network in the priority order. No network fills: a load posts onAdFailedToLoad on the
 * main looper for each enabled network with a unit id, in that order.
 */
package app.cpmatrix.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import app.cpmatrix.Channel;
import app.cpmatrix.channel.admob.AdMobNativeOptions;
import app.cpmatrix.channel.doubleclickforpublisher.DfpNativeOptions;
import app.cpmatrix.channel.fan.FANNativeOptions;

public final class MatrixNativeAd {
    /** The "no fill" error code. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Builder builder;

    private MatrixNativeAd(Builder builder) {
        this.builder = builder;
    }

    public void load() {
        if (!builder.enabled || builder.listener == null) {
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        for (String name : builder.priority.split(",")) {
            for (Channel channel : Channel.values()) {
                if (channel.name().equals(name.trim().toUpperCase(Locale.US)) && Boolean.TRUE.equals(builder.active.get(channel))) {
                    main.post(() -> builder.listener.onAdFailedToLoad(null, channel, "no fill", ERROR_CODE_NO_FILL));
                }
            }
        }
    }

    public void reload() {
        load();
    }

    public static final class Builder {
        private final Map<Channel, Boolean> active = new EnumMap<>(Channel.class);
        private boolean enabled = true;
        private String priority = "";
        private MatrixNativeAdListener listener;

        public Builder(Context context) {
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setAdMobOptions(AdMobNativeOptions options) {
            return channel(Channel.GAD, options.isEnabled(), options.getAdUnitId());
        }

        public Builder setFANOptions(FANNativeOptions options) {
            return channel(Channel.FAN, options.isEnabled(), options.getAdUnitId());
        }

        public Builder setDfpOptions(DfpNativeOptions options) {
            return channel(Channel.DFP, options.isEnabled(), options.getAdUnitId());
        }

        private Builder channel(Channel channel, boolean enabled, String adUnitId) {
            active.put(channel, enabled && !TextUtils.isEmpty(adUnitId));
            return this;
        }

        public Builder setAdPriority(String priority) {
            this.priority = priority == null ? "" : priority;
            return this;
        }

        public Builder setListener(MatrixNativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public MatrixNativeAd build() {
            return new MatrixNativeAd(this);
        }
    }
}
