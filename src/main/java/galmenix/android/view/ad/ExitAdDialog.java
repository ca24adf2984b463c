/*
 * Preloads one native ad and later shows it inside a full-screen exit dialog, where Cancel closes
 * the dialog and Quit also finishes the activity. loadAd has to run before show for an ad to
 * appear: its loader callback stores the ad in a static field, and show reads that field through
 * intAd. Layout and view ids are looked up by name at runtime, so ex_ad_exit_view and the named
 * ids must exist in the app. show caches the screen width statically, and intAd uses it to size
 * the media area.
 */
package galmenix.android.view.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.ads.mediation.facebook.FacebookExtras;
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

public class ExitAdDialog {
    /**
     * Pixel width of the default display, written by show before intAd uses it for the 16:9 media
     * height. It stays 0 until show measures it successfully.
     */
    private static int widthScreen;
    private static String TAG = "ExitAdRateDialog";
    /**
     * Last native ad delivered to loadAd's listener. Each new load replaces it, and show displays
     * whichever ad is current, or none while it is still null.
     */
    private static UnifiedNativeAd unifiedNativeAd;

    /**
     * Does nothing when the node flag gad_nt_dialog_exit_live is false (default true). The ad unit
     * id comes from the node's gad_nt_dialog_exit value, or from a fixed string passed through
     * GalmenixApp.getName when that value is empty. The request is asynchronous, so the ad can
     * only be shown after the listener fires.
     */
    public static void loadAd(Context context) {
        CyneDorNode cyneDorNode1 = CyneDorApp.get().getNode1();
        if (cyneDorNode1.getBool("gad_nt_dialog_exit_live", true)) {
            String amId = cyneDorNode1.getEString("gad_nt_dialog_exit");
            if (TextUtils.isEmpty(amId)) {
                amId = GalmenixApp.getName("Y2EtYXBwLXB1Yi0wMDAwMDAwMDAwMDAwMDAwLwI5NzQxNDEwNjQ=");
            }
            AdLoader.Builder builder = new AdLoader.Builder(context, amId)
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            ExitAdDialog.unifiedNativeAd = unifiedNativeAd;
                        }
                    });
            // Places the AdChoices icon in the ad's top-right corner.
            builder.withNativeAdOptions(new NativeAdOptions.Builder()
                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                    .build());
            AdLoader adLoader = builder.build();
            // Facebook mediation extras ask for the full native format rather than the native
            // banner format.
            adLoader.loadAd(new AdRequest.Builder()
                    .addNetworkExtrasBundle(FacebookAdapter.class,
                            new FacebookExtras()
                                    .setNativeBanner(false)
                                    .build()
                    )
                    .build());
        }
    }

    /**
     * Resolves a view id by name in this app's resources; the result is 0 when the name is not
     * defined.
     */
    private static int getId(Context context, String idName) {
        return context.getResources().getIdentifier(idName, "id", context.getPackageName());
    }

    /**
     * Acts only for an Activity context that is neither finishing nor destroyed; any other context
     * is ignored. Any exception while building or showing the dialog is caught and logged, so a
     * missing layout or id means no dialog rather than a crash.
     */
    public static void show(final Context context) {
        if (context instanceof Activity) {
            try {
                final Activity activity = (Activity) context;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    Log.i("RateMaker", "Activity Die!");
                    return;
                }
                final String packageName = context.getPackageName();
                int layoutId = context.getResources().getIdentifier("ex_ad_exit_view", "layout", packageName);
                // Measuring is wrapped on its own, so a failure keeps the previous widthScreen and
                // the dialog is still shown.
                try {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    WindowManager windowManager = (WindowManager) context
                            .getSystemService(Context.WINDOW_SERVICE);
                    windowManager.getDefaultDisplay().getMetrics(
                            displayMetrics);
                    widthScreen = displayMetrics.widthPixels;

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                final Dialog dialog = new Dialog(context);
                View view = LayoutInflater.from(context).inflate(layoutId, null, false);
                // Fills the ad views before the layout becomes the dialog content; with no loaded
                // ad, intAd leaves the ad root gone.
                intAd(context, view);
                // set up button
                view.findViewById(context.getResources().getIdentifier("cancel_action", "id", packageName)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });

                // Quit closes the dialog and then finishes the activity that showed it.
                view.findViewById(context.getResources().getIdentifier("quit_action", "id", packageName)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                        activity.finish();
                    }
                });
                Window window = dialog.getWindow();
                if (window != null) {
                    // A transparent window background leaves only the inflated layout's own
                    // drawing visible.
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                // Must come before setContentView, because Android throws when a window feature is
                // requested after content is set.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // set up content view
                dialog.setContentView(view);
                // Not cancelable, so neither the back key nor an outside touch closes it; only the
                // two buttons do.
                dialog.setCancelable(false);
                // now that the dialog is set up, it's time to show it
                dialog.create();
                dialog.show();
                // The size is set after show, stretching the dialog window to fill the screen in
                // both directions.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("RateMaker", "Show rate dialog error!");
            }
        }

    }

    /**
     * Resets the ad containers and, when an ad has been loaded, binds its headline, body, call to
     * action, icon and media into a new UnifiedNativeAdView. Media height is widthScreen / 16 * 9
     * in integer math, so a 1080 px screen gives 67 * 9 = 603 px. Exceptions are printed and leave
     * the dialog without an ad.
     */
    private static void intAd(Context context, View view) {
        try {
            LinearLayout mLayoutIcon = view.findViewById(getId(context, "native_ad_icon"));
            LinearLayout mLayoutMediaView = view.findViewById(getId(context, "native_layout_media"));
            TextView mNativeTitle = view.findViewById(getId(context, "native_ad_title"));
            TextView mNativeBody = view.findViewById(getId(context, "native_ad_body"));
            Button mNativeCTA = view.findViewById(getId(context, "native_cta"));
            LinearLayout mLayoutAdChoice = view.findViewById(getId(context, "native_adchoice_view"));
            LinearLayout mLayoutContentAd = view.findViewById(getId(context, "layout_content_ad"));
            LinearLayout mLayoutRootAd = view.findViewById(getId(context, "root_ad_view"));
            View cardAdView = view.findViewById(getId(context, "card_ad_view"));
            mLayoutMediaView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (widthScreen / 16) * 9
            ));
            mLayoutMediaView.requestLayout();
            // The root starts hidden and empty, so only a successful bind below makes it visible.
            mLayoutRootAd.setVisibility(View.GONE);
            mLayoutMediaView.removeAllViews();
            mLayoutIcon.removeAllViews();
            mLayoutAdChoice.removeAllViews();
            mLayoutRootAd.removeAllViews();

            if (unifiedNativeAd != null) {
                mNativeTitle.setText(unifiedNativeAd.getHeadline());
                mNativeBody.setText(unifiedNativeAd.getBody());
                mNativeCTA.setText(unifiedNativeAd.getCallToAction());

                UnifiedNativeAdView unifiedNativeAdView = new UnifiedNativeAdView(context);
                unifiedNativeAdView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                MediaView admobMediaView = new MediaView(context);
                mLayoutMediaView.addView(admobMediaView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                ImageView admobIcon = new ImageView(context);
                mLayoutIcon.addView(admobIcon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // The icon is optional; without a drawable the ImageView stays empty but is still
                // registered as the icon view.
                NativeAd.Image icon = unifiedNativeAd.getIcon();
                if (icon != null && icon.getDrawable() != null) {
                    admobIcon.setImageDrawable(icon.getDrawable());
                }


                unifiedNativeAdView.setHeadlineView(mNativeTitle);
                unifiedNativeAdView.setMediaView(admobMediaView);
                unifiedNativeAdView.setCallToActionView(mNativeCTA);
                unifiedNativeAdView.setBodyView(mNativeBody);
                unifiedNativeAdView.setIconView(admobIcon);
                unifiedNativeAdView.setNativeAd(unifiedNativeAd);

                // Moves the content layout out of its inflated parent before adding it to the ad
                // view, because a view can have only one parent and addView would otherwise throw.
                ViewGroup parent = (ViewGroup) mLayoutContentAd.getParent();
                if (parent != null) {
                    parent.removeView(mLayoutContentAd);
                }
                unifiedNativeAdView.addView(mLayoutContentAd);
                mLayoutRootAd.addView(unifiedNativeAdView);
                // The root and the card are made visible only on this path, so a null ad leaves
                // them as the layout or the reset above set them.
                mLayoutRootAd.setVisibility(View.VISIBLE);
                cardAdView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
