/*
 * Stand-in for Facebook Audience Network (an ad service, not rebuilt): a native ad's ad-choices view.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class AdOptionsView extends FrameLayout {
    public AdOptionsView(Context context, NativeAd nativeAd, ViewGroup adLayout) {
        super(context);
    }
}
