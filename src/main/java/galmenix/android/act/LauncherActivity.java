/*
 * Shows a splash screen that fades in the logo and app name, then either asks the user to accept a
 * policy or, if it was accepted earlier, waits two seconds and shows a preloaded ad before moving
 * to the main screen. While the splash is being set up, it inflates an ad panel and preloads
 * either an interstitial or a native ad, chosen by a string read from node2. showAd is the branch
 * point: a loaded native ad is shown in place of the splash, and a loaded interstitial is shown if
 * the activity is in the foreground. In every other case, showMain starts the main activity and
 * finishes this one. The flags isAdLoaded, isAdClicked and isAllowShowInterAd are shared between
 * ad callbacks and lifecycle methods to decide when to leave.
 */
package galmenix.android.act;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.ads.mediation.facebook.FacebookExtras;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.cynedor.app.CyneDorApp;
import com.cynedor.app.CyneDorNode;

import java.util.Objects;

import galmenix.android.GalmenixApp;
import galmenix.android.base.AppAnimatorListener;
import galmenix.android.base.BaseSupportActivity;
import galmenix.android.consent.ConsentSdk;

public class LauncherActivity extends BaseSupportActivity implements View.OnClickListener {


    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so the splash can be started from a context that is not an
     * activity.
     */
    public static void start(Context context, String index) {
        context.startActivity(new Intent(context, LauncherActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }


    /**
     * Preference key that records whether the policy was accepted; once it is true, the policy
     * panel is skipped on later launches and back press can jump to the main screen.
     */
    private static final String KEY_POLICY = "spl_agree_policy";

    private View viewSplashPolicy;
    private TextView tvSplashAppName;
    private RelativeLayout rootViewSplash;
    /**
     * Fades in the logo and then the name; onDestroy removes its listeners.
     */
    private AnimatorSet splAnimator = new AnimatorSet();
    /**
     * Runs the delayed showAd; onDestroy clears its callbacks so showAd cannot fire after the
     * activity is gone.
     */
    private Handler handler = new Handler();

    private InterstitialAd mInterstitialAd;
    private SharedPreferences defaultSharedPreferences;
    private LinearLayout rootViewSplashAd;

    /**
     * Screen width in pixels, used to size the ad media area; it stays 0 if reading the display
     * metrics fails, which gives the area zero height.
     */
    private int mScreenWidth;
    private boolean isAdClicked = false;
    private boolean isAdLoaded = false;

    private CyneDorNode cyneDorNode2;
    /**
     * Read when the field is initialised; supplies ad unit ids and their on/off switches.
     */
    private CyneDorNode cyneDorNode1 = CyneDorApp.get().getNode1();
    /**
     * Cleared in onPause and set again in onResume, so an interstitial is only shown while the
     * activity is in the foreground.
     */
    private boolean isAllowShowInterAd = true;

    private void initView() {
        try {
            // Any failure while inflating or wiring the splash goes straight to the main screen,
            // so a layout problem never leaves the user on a blank screen.
            setContentView("ex_splash_activity");
            initSplashAdView();
        } catch (Exception e) {
            e.printStackTrace();
            showMain();
        }
    }

    private void showApplicationName( Context context) {
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            int stringId = applicationInfo.labelRes;
            // A labelRes of 0 means the label is a literal held in nonLocalizedLabel; otherwise it
            // is resolved from resources. If either path fails, the text view keeps its layout
            // text.
            String appName = stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
            tvSplashAppName.setText(appName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initSplashAdView() {
        defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        rootViewSplash = findViewById("appadx_splash_view");
        View viewSplashLogo = findViewById("appadx_iv_logo");
        tvSplashAppName = findViewById("appadx_iv_app_name");
        viewSplashPolicy = findViewById("appadx_layout_policy");
        try {
            // The consent text is optional; a failure is logged and the splash carries on.
            ConsentSdk.instance().inflateAgreementString(this, findViewById("appadx_text_policy"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById("appadx_view_start").setOnClickListener(this);
        showApplicationName( this);
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) Objects.requireNonNull(getSystemService(Context.WINDOW_SERVICE)))
                    .getDefaultDisplay().getMetrics(displayMetrics);
            mScreenWidth = displayMetrics.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The ad panel stays hidden until showAd reveals a loaded native ad.
        rootViewSplashAd = findViewById("layout_view_ad");
        rootViewSplashAd.setVisibility(View.GONE);
        // Must run after mScreenWidth is read above, because initAdView sizes the media area from
        // it.
        initAdView();
        // Each fade takes 1500 ms, so the name is fully visible about 3000 ms after start.
        splAnimator.playSequentially(alphaView(viewSplashLogo), alphaView(tvSplashAppName));
        splAnimator.addListener(new AppAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // If the policy was accepted earlier, showAd runs 2000 ms later, which gives the
                // ad time to load. Otherwise the policy panel fades in and the flow waits for the
                // start button.
                if (defaultSharedPreferences.getBoolean(KEY_POLICY, false)) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showAd();
                        }
                    }, 2000);
                } else {
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playSequentially(alphaView(viewSplashPolicy));
                    animatorSet.start();
                }
            }
        });
        splAnimator.start();
    }

    private LinearLayout mLayoutRootAd;
    private LinearLayout mLayoutMediaView;
    private ImageView mNativeIconAd;
    private TextView mNativeTitle;
    private TextView mNativeBody;
    private Button mNativeCTA;
    private LinearLayout mLayoutAdChoice;
    private LinearLayout mLayoutContentAd;

    private void initAdView() {
        View adSplashView = LayoutInflater.from(this).inflate(GalmenixApp.get().getLayout("ex_layout_ad_splash"), null, false);
        FrameLayout layoutRootMediaView = adSplashView.findViewById(GalmenixApp.get().getViewId("layout_banner_view"));
        // The 16:9 height is computed with integer division first: a width of 1080 gives 1080/16 =
        // 67, then 67*9 = 603 px rather than 607.5.
        layoutRootMediaView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mScreenWidth / 16 * 9));
        layoutRootMediaView.requestLayout();
        mLayoutRootAd = adSplashView.findViewById(GalmenixApp.get().getViewId("layout_ad_root"));
        mLayoutMediaView = adSplashView.findViewById(GalmenixApp.get().getViewId("native_layout_media"));
        mNativeIconAd = adSplashView.findViewById(GalmenixApp.get().getViewId("native_icon_view"));
        mNativeTitle = adSplashView.findViewById(GalmenixApp.get().getViewId("native_ad_title"));
        mNativeBody = adSplashView.findViewById(GalmenixApp.get().getViewId("native_ad_body"));
        mNativeCTA = adSplashView.findViewById(GalmenixApp.get().getViewId("native_cta"));
        mLayoutAdChoice = adSplashView.findViewById(GalmenixApp.get().getViewId("native_adchoice_view"));
        mLayoutContentAd = adSplashView.findViewById(GalmenixApp.get().getViewId("layout_content_ad"));

        adSplashView.findViewById(GalmenixApp.get().getViewId("appadx_btn_skip_ad")).setOnClickListener(this);

        // The panel is cleared before adding so that it holds a single copy of the inflated ad
        // layout.
        rootViewSplashAd.removeAllViews();
        rootViewSplashAd.addView(adSplashView);

        preloadAd();
    }


    private void preloadAd() {
        cyneDorNode2 = CyneDorApp.getNode(this, "node2");
        // Defaults to INTERSTITIAL when the key is absent; any other value selects the native ad.
        if ("INTERSTITIAL".equals(cyneDorNode2.getString("extra_ad_splash_type", "INTERSTITIAL"))) {
            preloadInterstitialAd();
        } else
            preloadNativeAd();
    }


    /**
     * Master key: gad_it_splash
     * Other key: extra_ad_splash_type
     */
    private void preloadInterstitialAd() {
        String splashKey = cyneDorNode1.getEString("gad_it_splash");
        // The live switch defaults to true. When it is false, nothing is loaded, mInterstitialAd
        // stays null, and showAd falls through to showMain.
        if (cyneDorNode1.getBool("gad_it_splash_live", true)) {
            mInterstitialAd = new InterstitialAd(this);
            // Uses the configured unit id, or falls back to a built-in id returned by
            // GalmenixApp.getName when the configured value is null or empty.
            mInterstitialAd.setAdUnitId(!TextUtils.isEmpty(splashKey) ? splashKey : GalmenixApp.getName("Y2EtYXBwLXB1Yi0wMDAwMDAwMDAwMDAwMDAwLwQ5NDA4MDExODM="));
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Closing the interstitial is how it leads on to the main screen.
                    showMain();
                }
            });
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }


    /**
     * Master key: gad_nt_splash
     * Other key: extra_ad_splash_type
     */
    private void preloadNativeAd() {
        String splashKey = cyneDorNode1.getEString("gad_nt_splash");
        // Same on/off switch as the interstitial path, defaulting to true; when it is off,
        // isAdLoaded stays false.
        if (cyneDorNode1.getBool("gad_nt_splash_live", true)) {
            AdLoader.Builder builder = new AdLoader.
                    Builder(this, !TextUtils.isEmpty(splashKey) ? splashKey : GalmenixApp.getName("Y2EtYXBwLXB1Yi0wMDAwMDAwMDAwMDAwMDAwLwQ0Nzg3OTQ0MjE="))
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                            // Content is filled in only when a load succeeds; failures are only
                            // printed, so showAd later goes to the main screen.
                            initContentAd(nativeAd);
                        }
                    });
            AdLoader adLoader = builder
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                            .build())
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            System.out.println("onAdFailedToLoad = " + errorCode);
                        }

                        @Override
                        public void onAdClicked() {
                            // Read by onAdResume: when the user comes back after clicking the ad,
                            // they are sent on to the main screen.
                            isAdClicked = true;
                        }
                    }).build();
            // The Facebook extras request a full native ad rather than a native banner.
            adLoader.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(FacebookAdapter.class,
                    new FacebookExtras().setNativeBanner(false).build()).build());
        }
    }


    private void initContentAd(UnifiedNativeAd nativeAd) {
        try {
            // Clears earlier views so that a repeated load does not stack duplicate media or ad
            // views.
            mLayoutMediaView.removeAllViews();
            mLayoutAdChoice.removeAllViews();
            mLayoutRootAd.removeAllViews();
            mNativeTitle.setText(nativeAd.getHeadline());
            mNativeBody.setText(nativeAd.getBody());
            mNativeCTA.setText(nativeAd.getCallToAction());
            UnifiedNativeAdView adView = new UnifiedNativeAdView(this);
            adView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            MediaView amMediaView = new MediaView(this);
            mLayoutMediaView.addView(amMediaView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            mLayoutMediaView.setBackgroundColor(Color.parseColor("#e0e0e0"));
            NativeAd.Image nativeAdImage = nativeAd.getIcon();
            // The icon is optional; when it is missing, the image view keeps its previous content.
            if (nativeAdImage != null && nativeAdImage.getDrawable() != null) {
                mNativeIconAd.setImageDrawable(nativeAdImage.getDrawable());
            }
            amMediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
            adView.setHeadlineView(mNativeTitle);
            adView.setMediaView(amMediaView);
            adView.setCallToActionView(mNativeCTA);
            adView.setBodyView(mNativeBody);
            adView.setIconView(mNativeIconAd);

            // Binds the ad to the headline, media, call-to-action, body and icon views registered
            // just above.
            adView.setNativeAd(nativeAd);
            // mLayoutContentAd already belongs to the inflated layout; it has to be detached
            // before being added to adView, because adding a view that still has a parent throws
            // IllegalStateException.
            final ViewGroup parent = (ViewGroup) mLayoutContentAd.getParent();
            if (parent != null) {
                parent.removeView(mLayoutContentAd);
            }
            adView.addView(mLayoutContentAd);
            mLayoutRootAd.addView(adView);
            mLayoutRootAd.setVisibility(View.VISIBLE);
            // Set last so that a failure anywhere above leaves isAdLoaded false and showAd goes to
            // the main screen instead.
            isAdLoaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        try {
            // View ids are resolved by name through GalmenixApp and compared with the clicked
            // view's id.
            if (v.getId() == GalmenixApp.get().getViewId("appadx_view_start")) {
                try {
                    FirebaseAnalytics.getInstance(this).logEvent("accept_policy", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Acceptance is saved before the ad is shown, so the next launch skips the policy
                // panel and uses the delayed path.
                defaultSharedPreferences.edit().putBoolean(KEY_POLICY, true).apply();
                showAd();
            } else if (v.getId() == GalmenixApp.get().getViewId("appadx_btn_skip_ad")) {
                showMain();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ObjectAnimator alphaView(final View alphaView) {
        // Fades from fully transparent to opaque over 1500 ms.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(alphaView, "alpha", 0F, 1F);
        alphaAnimator.setDuration(1500);
        alphaAnimator.addListener(new AppAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is set when the fade starts, so a view hidden in the layout appears
                // just as it begins to fade in.
                alphaView.setVisibility(View.VISIBLE);
            }
        });
        return alphaAnimator;
    }

    /**
     * A loaded native ad takes priority over an interstitial; with neither ready, the user goes
     * straight to the main screen. For example, if the native ad has loaded by the time the 2 s
     * delay ends, the panel replaces the splash and the user leaves through skip or back.
     */
    private void showAd() {
        if (isAdLoaded) {
            rootViewSplashAd.setVisibility(View.VISIBLE);
            rootViewSplash.setVisibility(View.GONE);
        } else if (mInterstitialAd != null && mInterstitialAd.isLoaded() && isAllowShowInterAd) {
            mInterstitialAd.show();
            // Clears the splash content behind the interstitial; onAdClosed then opens the main
            // screen.
            rootViewSplash.removeAllViews();
        } else {
            showMain();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        onAdResume();
    }

    private void onAdResume() {
        if (isAdClicked) {
            // The flag is reset first so a later resume does not try to leave the screen a second
            // time.
            isAdClicked = false;
            showMain();
        }
        isAllowShowInterAd = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isAllowShowInterAd = false;
    }

    @Override
    protected void onDestroy() {
        // Removing the listeners stops onAnimationEnd from posting work after destroy.
        splAnimator.removeAllListeners();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void showMain() {
        // The target activity is named by a class-name string; finish removes the splash from the
        // back stack.
        startActivity(new Intent().setClassName(this, "com.fenletia.audiomusic.editor.MainActivity"));
        finish();
    }

    @Override
    public void onBackPressed() {
        // With a native ad on screen after the policy was accepted, back goes to the main screen;
        // otherwise the default back behaviour closes the splash.
        if (isAdLoaded && defaultSharedPreferences.getBoolean(KEY_POLICY, false)) {
            showMain();
        } else {
            super.onBackPressed();
        }
    }


}
