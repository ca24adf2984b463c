/*
 * Self-loading native ad widget. Every constructor inflates ex_ad_view into the widget, hides it,
 * and requests a native ad. When the ad arrives it is bound into the inflated views and the widget
 * becomes visible. The node returned by CyneDorApp.get().getNode1() can turn loading off or supply
 * the ad unit id. A click on the ad starts a new request, so the slot refreshes. isNativeBanner is
 * fixed at true, so the media area stays hidden and no media view is bound.
 */
package galmenix.android.view.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.ads.mediation.facebook.FacebookExtras;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.cynedor.app.CyneDorApp;
import com.cynedor.app.CyneDorNode;

import galmenix.android.GalmenixApp;

public class HomeAdsView extends LinearLayout {
    private LinearLayout mLayoutIcon;
    private LinearLayout mLayoutContentAd;
    private LinearLayout mLayoutAdChoice;
    private LinearLayout mLayoutRootAd;
    private TextView mNativeTitle;
    private TextView mNativeBody;
    private Button mNativeCTA;
    private LinearLayout mLayoutMediaView;
    /**
     * Built once in preloadAd and reused by loadAd for every request. It stays null when the live
     * flag is off.
     */
    private AdLoader adLoader;
    CyneDorNode cyneDorNode1 = CyneDorApp.get().getNode1();
    /**
     * Chooses the native banner format in the request and skips the media view; it starts as true
     * and nothing in this class changes it.
     */
    private boolean isNativeBanner = true;
    /**
     * Display width in pixels, used for the 16:9 media height; it stays 0 if measuring fails.
     */
    private int mScreenWidth;

    public HomeAdsView(Context context) {
        super(context);
        initView();
    }

    public HomeAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public HomeAdsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public HomeAdsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * The layout is inflated before ids are looked up, and the widget is hidden before the ad is
     * requested, so nothing shows until initContentAd runs. Any failure here hides the whole
     * widget.
     */
    private void initView() {
        try {
            DisplayMetrics displayMetrics;
            try {
                displayMetrics = new DisplayMetrics();
                WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                windowManager.getDefaultDisplay().getMetrics(
                        displayMetrics);
                mScreenWidth = displayMetrics.widthPixels;

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Inflates with this view as the root, so the layout's children become children of the
            // widget.
            inflate(getContext(), getResources().getIdentifier("ex_ad_view", "layout", getContext().getPackageName()), this);
            mLayoutIcon = findViewById(getId("native_ad_icon"));
            mNativeTitle = findViewById(getId("native_ad_title"));
            mNativeBody = findViewById(getId("native_ad_body"));
            mNativeCTA = findViewById(getId("native_cta"));
            mLayoutAdChoice = findViewById(getId("native_adchoice_view"));
            mLayoutContentAd = findViewById(getId("layout_content_ad"));
            mLayoutRootAd = findViewById(getId("root_ad_view"));
            mLayoutMediaView = findViewById(getId("native_layout_media"));
            mLayoutMediaView.setVisibility(GONE);
            // Media sizing applies only to the non-banner format; a 1440 px wide screen gives 90 *
            // 9 = 810 px of height.
            if (!isNativeBanner) {
                if (mLayoutMediaView != null) {
                    mLayoutMediaView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (mScreenWidth / 16) * 9));
                    mLayoutMediaView.requestLayout();
                }
                mLayoutMediaView.setVisibility(VISIBLE);
            }

            setVisibility(GONE);
            // The root stays invisible until initContentAd shows it together with the widget.
            mLayoutRootAd.setVisibility(INVISIBLE);
            preloadAd();

        } catch (Exception e) {
            e.printStackTrace();
            setVisibility(GONE);
        }

    }

    /**
     * Takes the ad unit id from gad_nt_home, or from a fixed string passed through
     * GalmenixApp.getName when that value is empty. Loading is skipped entirely when
     * gad_nt_home_live is false (default true). The loader hands each ad to initContentAd.
     * Failures are only printed, so the widget stays hidden if no ad was shown before.
     */
    private void preloadAd() {
        String amId = cyneDorNode1.getEString("gad_nt_home");

        if (cyneDorNode1.getBool("gad_nt_home_live", true)) {

            Context context = getContext();
            if (TextUtils.isEmpty(amId)) {
                amId = GalmenixApp.getName("Y2EtYXBwLXB1Yi0wMDAwMDAwMDAwMDAwMDAwLwk3MjY3NzI3NDI=");
            }
            AdLoader.Builder builder = new AdLoader.Builder(context, amId)
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            initContentAd(unifiedNativeAd);
                        }
                    });
            adLoader = builder.withNativeAdOptions(new NativeAdOptions.Builder()
                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                    .build())
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            System.out.println("onAdFailedToLoad = " + errorCode);
                        }

                        // A click on the current ad requests a fresh one, which replaces the
                        // displayed ad once it loads.
                        @Override
                        public void onAdClicked() {
                            loadAd();
                        }
                    })
                    .build();
            loadAd();
        }
    }

    /**
     * Needs the adLoader built in preloadAd. Each call sends a new request with Facebook mediation
     * extras that match isNativeBanner.
     */
    private void loadAd() {
        adLoader.loadAd(new AdRequest.Builder()
                .addNetworkExtrasBundle(FacebookAdapter.class,
                        new FacebookExtras()
                                .setNativeBanner(isNativeBanner)
                                .build()
                )
                .build());
    }

    /**
     * Clears the views of any previous ad, binds the text and icon, and adds a media view only for
     * the non-banner format. It then wraps the content layout in a new UnifiedNativeAdView.
     * Because the containers are emptied first, repeated loads replace the ad instead of stacking.
     * Exceptions are printed and leave visibility as it was.
     */
    private void initContentAd(UnifiedNativeAd unifiedNativeAd) {
        try {
            mLayoutMediaView.removeAllViews();
            mLayoutIcon.removeAllViews();
            mLayoutAdChoice.removeAllViews();
            mLayoutRootAd.removeAllViews();
            mNativeTitle.setText(unifiedNativeAd.getHeadline());
            mNativeBody.setText(unifiedNativeAd.getBody());
            mNativeCTA.setText(unifiedNativeAd.getCallToAction());

            UnifiedNativeAdView unifiedNativeAdView = new UnifiedNativeAdView(getContext());
            unifiedNativeAdView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            ImageView admobIcon = new ImageView(getContext());
            mLayoutIcon.addView(admobIcon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            NativeAd.Image icon = unifiedNativeAd.getIcon();
            if (icon != null && icon.getDrawable() != null) {
                admobIcon.setImageDrawable(icon.getDrawable());
            }
            unifiedNativeAdView.setHeadlineView(mNativeTitle);
            if (!isNativeBanner) {
                mLayoutMediaView.setVisibility(VISIBLE);
                MediaView admobMediaView = new MediaView(getContext());
                mLayoutMediaView.addView(admobMediaView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                unifiedNativeAdView.setMediaView(admobMediaView);
            }
            unifiedNativeAdView.setCallToActionView(mNativeCTA);
            unifiedNativeAdView.setBodyView(mNativeBody);
            unifiedNativeAdView.setIconView(admobIcon);
            unifiedNativeAdView.setNativeAd(unifiedNativeAd);
            // The content layout's current parent is either the inflated tree or the previous ad
            // view. It has to be detached first, because a view can have only one parent.
            ViewGroup parent = (ViewGroup) mLayoutContentAd.getParent();
            if (parent != null) {
                parent.removeView(mLayoutContentAd);
            }
            unifiedNativeAdView.addView(mLayoutContentAd);
            mLayoutRootAd.addView(unifiedNativeAdView);
            // Both the widget and the root must be made visible, because initView hid the widget
            // and made the root invisible.
            setVisibility(VISIBLE);
            mLayoutRootAd.setVisibility(VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves an id name in this app's package; the result is 0 when the name is undefined.
     */
    private int getId(String idName) {
        return getResources().getIdentifier(idName, "id", getContext().getPackageName());

    }
}
