/*
 * Shows one native ad inside a list row. Building the view inflates the row layout by resource
 * name, hides the ad root and starts a MatrixNativeAd, configured from two CyneDorNode objects,
 * that tries the GAD, FAN and DFP channels in a configurable priority order. The view itself is
 * the listener: onAdLoaded fills the shared title, body, call-to-action, icon and media views for
 * the channel that answered and then makes the ad root visible. A click asks the same
 * MatrixNativeAd to reload, and the next onAdLoaded clears and refills the same containers.
 */
package com.fenletia.audiomusic.editor;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cpmatrix.Channel;
import app.cpmatrix.channel.admob.AdMobNativeAdMatrix;
import app.cpmatrix.channel.admob.AdMobNativeOptions;
import app.cpmatrix.channel.doubleclickforpublisher.DfpNativeAdMatrix;
import app.cpmatrix.channel.doubleclickforpublisher.DfpNativeOptions;
import app.cpmatrix.channel.fan.FANNativeAdMatrix;
import app.cpmatrix.channel.fan.FANNativeOptions;
import app.cpmatrix.nativead.GenericNativeAd;
import app.cpmatrix.nativead.MatrixNativeAd;
import app.cpmatrix.nativead.MatrixNativeAdListener;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.cynedor.app.CyneDorApp;
import com.cynedor.app.CyneDorNode;

import java.util.ArrayList;
import java.util.List;

public class ListAudioAdView extends LinearLayout implements MatrixNativeAdListener {
    private LinearLayout mLayoutRootAd;
    private LinearLayout mLayoutAdChoice;
    private LinearLayout mLayoutIcon;
    private LinearLayout mLayoutMediaView;
    private LinearLayout mLayoutContentAd;
    private TextView mNativeTitle;
    private TextView mNativeBody;
    private Button mNativeCTA;
    private MatrixNativeAd matrixNativeAd;
    /**
     * Field initializers run before any constructor body, so this node is already set when
     * initView calls preloadAd, which reads most of its ad ids and switches from it.
     */
    CyneDorNode cyneDorNode1 = CyneDorApp.get().getNode1();
    /**
     * Stays 0 if reading the display metrics fails, which makes the media area 0 pixels high.
     */
    private int mScreenWidth;

    public ListAudioAdView(Context context) {
        super(context);
        initView();
    }

    public ListAudioAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ListAudioAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ListAudioAdView(Context context, AttributeSet attrs, int defStyleAttr,
                           int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Every constructor ends here. The screen width must be read before the layout is inflated
     * because it sizes the media container.
     */
    private void initView() {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
            mScreenWidth = metrics.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The layout and the view ids are looked up by name at run time, not through generated
            // R constants. getIdentifier returns 0 for a name it cannot find.
            int idLayoutNativeAdView = getResources().getIdentifier("fb_ad_view", "layout", getContext().getPackageName());
            inflate(getContext(), idLayoutNativeAdView, this);
            mLayoutIcon = findViewById(getId("native_ad_icon"));
            mNativeTitle = findViewById(getId("native_ad_title"));
            mNativeBody = findViewById(getId("native_ad_body"));
            mNativeCTA = findViewById(getId("native_cta"));
            mLayoutAdChoice = findViewById(getId("native_adchoice_view"));
            mLayoutContentAd = findViewById(getId("layout_content_ad"));
            mLayoutRootAd = findViewById(getId("root_ad_view"));
            mLayoutMediaView = findViewById(getId("native_layout_media"));
            if (mLayoutMediaView != null) {
                // Gives the media area a 16:9 shape across the full screen width, using integer
                // division first. For example, a width of 1080 gives 1080 / 16 = 67, and 67 * 9 =
                // 603 pixels.
                mLayoutMediaView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, mScreenWidth / 16 * 9));
                mLayoutMediaView.requestLayout();
            }
            // The ad root stays hidden until onAdLoaded has filled it. A failed load only logs, so
            // a row with no ad shows nothing.
            mLayoutRootAd.setVisibility(GONE);
            preloadAd();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while inflating or looking up views hides the whole view. preloadAd is
            // then never reached, so no ad is requested.
            setVisibility(GONE);
        }
    }

    private void preloadAd() {
        // The "node2" node is fetched here on each call. It only supplies the master switch for
        // the whole ad, while the per-channel settings come from cyneDorNode1.
        CyneDorNode cyneDorNode = CyneDorApp.getNode(getContext(), "node2");
        String idAdFan = cyneDorNode1.getEString("fan_nt_home");
        String idAdAdmob = cyneDorNode1.getEString("gad_nt_home");
        // Every enabled flag defaults to true when its key is missing, and the priority defaults
        // to "gad,fan,dfp". An empty FAN id falls back to "", and an empty AdMob id falls back to
        // a fixed unit id.
        matrixNativeAd = new MatrixNativeAd.Builder(getContext())
                .setEnabled(cyneDorNode.getBool("extra_nt_home_live", true))
                .setAdMobOptions(new AdMobNativeOptions.Builder()
                        .setAdUnitId(TextUtils.isEmpty(idAdAdmob)
                                ? "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
                                : idAdAdmob)
                        .setEnabled(cyneDorNode1.getBool("gad_nt_home_live", true))
                        .build())
                .setFANOptions(new FANNativeOptions.Builder()
                        .setAdUnitId(TextUtils.isEmpty(idAdFan) ? "" : idAdFan)
                        .setEnabled(cyneDorNode1.getBool("fan_nt_home_live", true))
                        .build())
                .setDfpOptions(new DfpNativeOptions.Builder()
                        .setAdUnitId(
                                cyneDorNode1.getString("dfp_nt_home", "")
                        )
                        .setEnabled(cyneDorNode1.getBool("dfp_nt_home_live", true))
                        .build())
                .setAdPriority(
                        cyneDorNode1.getString("netPriority", "gad,fan,dfp")
                )
                .setListener(this)
                .build();
        // load must run after the listener is set in the builder, because the results arrive
        // through this view's callbacks.
        matrixNativeAd.load();
    }

    private int getId(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    public void onAdImpression(GenericNativeAd ad) {

    }

    /**
     * Each click requests a new ad. That ad arrives again in onAdLoaded, which replaces the
     * current content.
     */
    public void onAdClicked(GenericNativeAd ad) {
        matrixNativeAd.reload();
    }

    @Override
    public void onAdLoaded(GenericNativeAd ad) {
        // Only FAN, GAD and DFP are handled. Any other channel leaves the view as it is.
        switch (ad.getChannel()) {
            case FAN:
                try {
                    NativeAd fanNativeAd = ((FANNativeAdMatrix)ad).getNativeAd();
                    // The containers are emptied first, so a reload replaces the old icon, media
                    // and choice views instead of stacking new ones beside them.
                    mLayoutMediaView.removeAllViews();
                    mLayoutAdChoice.removeAllViews();
                    mLayoutIcon.removeAllViews();
                    // The options view is put at index 0 of the ad-choice container, in front of
                    // anything else placed there.
                    AdOptionsView adOptionsView = new AdOptionsView(getContext(), fanNativeAd, null);
                    mLayoutAdChoice.addView(adOptionsView, 0);
                    mNativeTitle.setText(fanNativeAd.getAdvertiserName());
                    mNativeCTA.setText(fanNativeAd.getAdCallToAction());
                    mNativeBody.setText(fanNativeAd.getAdBodyText());
                    // Title, call-to-action and body are the views registered as clickable. The
                    // content layout, media view and icon view are passed separately to
                    // registerViewForInteraction.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(mNativeTitle);
                    clickableViews.add(mNativeCTA);
                    clickableViews.add(mNativeBody);
                    ImageView adIconView = new ImageView(getContext());
                    MediaView fanMediaView = new MediaView(getContext());
                    LayoutParams layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    mLayoutIcon.addView(adIconView, layoutParam);
                    mLayoutMediaView.addView(fanMediaView, layoutParam);
                    // Registration binds the ad to the freshly created media and icon views, so it
                    // has to come after those views are added.
                    fanNativeAd.registerViewForInteraction(mLayoutContentAd, fanMediaView, adIconView, clickableViews);
                    mLayoutRootAd.setVisibility(VISIBLE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case GAD:
            case DFP:
                // GAD and DFP share one rendering path. The channel only decides which matrix
                // class the UnifiedNativeAd is taken from.
                Channel channel = ad.getChannel();
                Log.i("NativeAdsView", "Chanel: " + channel);
                UnifiedNativeAdView unifiedNativeAdView;
                try {
                    UnifiedNativeAd admobNativeAd = null;
                    if (channel == Channel.GAD) {
                        admobNativeAd = ((AdMobNativeAdMatrix)ad).getNativeAd();
                    } else {
                        admobNativeAd = ((DfpNativeAdMatrix)ad).getNativeAd();
                    }
                    mLayoutMediaView.removeAllViews();
                    mLayoutIcon.removeAllViews();
                    mLayoutAdChoice.removeAllViews();
                    // The root is cleared because it will hold only the new UnifiedNativeAdView
                    // wrapper that is built below.
                    mLayoutRootAd.removeAllViews();
                    mNativeTitle.setText(admobNativeAd.getHeadline());
                    mNativeBody.setText(admobNativeAd.getBody());
                    mNativeCTA.setText(admobNativeAd.getCallToAction());
                    // Create NativeAdView
                    unifiedNativeAdView = new UnifiedNativeAdView(getContext());
                    unifiedNativeAdView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    com.google.android.gms.ads.formats.MediaView adMobMediaView = new com.google.android.gms.ads.formats.MediaView(getContext());
                    mLayoutMediaView.addView(adMobMediaView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    ImageView imageView = new ImageView(getContext());
                    mLayoutIcon.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    com.google.android.gms.ads.formats.NativeAd.Image icon = admobNativeAd.getIcon();
                    // The icon is optional for this ad type. When it is missing, the icon
                    // container keeps an empty ImageView.
                    if (icon != null && icon.getDrawable() != null) {
                        imageView.setImageDrawable(icon.getDrawable());
                    }
                    // Register the asset views with the ad
                    unifiedNativeAdView.setHeadlineView(mNativeTitle);
                    unifiedNativeAdView.setMediaView(adMobMediaView);
                    unifiedNativeAdView.setCallToActionView(mNativeCTA);
                    unifiedNativeAdView.setBodyView(mNativeBody);
                    unifiedNativeAdView.setIconView(imageView);
                    // The asset views are registered before the ad is attached, so the view knows
                    // which children belong to which asset.
                    unifiedNativeAdView.setNativeAd(admobNativeAd);
                    // A View can only have one parent, and addView throws IllegalStateException
                    // otherwise. The content layout is therefore detached from its current parent
                    // before it goes inside the wrapper.
                    ViewGroup adParent = (ViewGroup) mLayoutContentAd.getParent();
                    if (adParent != null)
                        adParent.removeView(mLayoutContentAd);
                    unifiedNativeAdView.addView(mLayoutContentAd);
                    mLayoutRootAd.addView(unifiedNativeAdView);
                    // Unlike the FAN path, this path also makes the outer view visible.
                    setVisibility(VISIBLE);
                    mLayoutRootAd.setVisibility(VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onAdFailedToLoad(GenericNativeAd ad, Channel channel, String message, int errorCode) {
        // Failures are only logged, with the channel and error code. The root stays hidden unless
        // some other channel loads later.
        Log.i("NativeAdsView", "Chanel: " + channel + " status: " + errorCode + " message " + message);
    }

}
