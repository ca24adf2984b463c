/*
 * Stand-in for Facebook Audience Network (an ad service, not rebuilt): a loaded native ad.
 * The stand-in ads never make one.
 */
package com.facebook.ads;

import android.view.View;
import android.widget.ImageView;

import java.util.List;

public abstract class NativeAd {
    public abstract String getAdvertiserName();

    public abstract String getAdCallToAction();

    public abstract String getAdBodyText();

    public abstract void registerViewForInteraction(View view, MediaView mediaView, ImageView iconView, List<View> clickableViews);
}
