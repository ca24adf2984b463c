/*
 * Holds one process-wide consent viewer configuration and starts the document viewer activity from
 * it. init reads the terms and policy urls from a remote config node, falling back to the
 * GalmenixApp defaults, and hands them to initWith, which creates the single instance only once.
 * The view methods set the action on that shared configuration before building the launch intent,
 * so the action set last decides which document opens. inflateAgreementString builds an agreement
 * sentence whose two titles are links that call those view methods.
 */
package galmenix.android.consent;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.cynedor.app.CyneDorApp;
import com.cynedor.app.CyneDorNode;

import galmenix.android.GalmenixApp;

public final class ConsentSdk {

    /**
     * Volatile so the unsynchronized null check in initWith sees an instance fully built by
     * another thread; it stays null until initWith runs.
     */
    private static volatile ConsentSdk instance;
    private ConsentViewerConfiguration viewerConfiguration;

    public static void init(final Context ctx) {
        //load document urls from the remote config node, falling back to the defaults
        String tos = GalmenixApp.GALMENIX_TOS_URL;
        String pol = GalmenixApp.GALMENIX_POLICY_URL;
        try {
            // Both assignments sit inside the try, so a failure in getNode leaves both urls at
            // their defaults, while a failure reading only the policy key still keeps the remote
            // terms url.
            CyneDorNode node = CyneDorApp.getNode(ctx, "node2");
            tos = node.getString("extra_tos", GalmenixApp.GALMENIX_TOS_URL);
            pol = node.getString("extra_pol", GalmenixApp.GALMENIX_POLICY_URL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ConsentSdk.initWith(ctx, new ConsentViewerConfiguration()
                .withTosDocument(tos)
                .withPolicyDocument(pol)
        );
    }

    /**
     * Double-checked creation: the first call's configuration wins, and any configuration passed
     * later is dropped without notice.
     */
    public static void initWith(Context context, ConsentViewerConfiguration configuration) {

        // If instance is already available , then return.
        if (instance != null) {
            return;
        }

        // Synchronizing on ConsentSdk class
        synchronized (ConsentSdk.class) {
            if (instance == null) {
                ConsentSdk.instance = new ConsentSdk(context, configuration);
            }
        }
    }

    /**
     * The context is not kept; only the configuration is stored.
     */
    private ConsentSdk(Context context, ConsentViewerConfiguration configuration) {
        this.viewerConfiguration = configuration;
    }

    /**
     * Returns null until init or initWith has run, so callers must initialize first.
     */
    public static ConsentSdk instance() {
        return instance;
    }

    public ConsentViewerConfiguration getViewerConfiguration() {
        return viewerConfiguration;
    }

    /**
     * Start Consent viewer activity for TOSs.
     */
    public void viewTermsOfService(Context context, float webViewFontScale) {
        // With no context or no configuration the call does nothing instead of throwing.
        if (context != null && getViewerConfiguration() != null) {
            // This changes the shared configuration, so getConfigurationIntent below picks the
            // terms url and sends the TOS action.
            getViewerConfiguration().setAction(ConsentViewerConfiguration.ACTION_VIEW_TOS);
            
            // putExtra with the same key overwrites, so this font scale replaces the one
            // getConfigurationIntent copied from the configuration.
            context.startActivity(getViewerConfiguration()
                    .getConfigurationIntent(context).putExtra(ConsentViewerConfiguration.CONSENTVIEWER_ACTIVITY_FONT_SCALE, webViewFontScale));
        }
    }

    /**
     * Start Consent viewer activity for TOSs.
     */
    public void viewTermsOfService(Context context) {
        // The viewer multiplies this value by the system font scale to get the text zoom percent,
        // for example 200 x 1.0 gives 200%.
        viewTermsOfService(context, 200f);
    }

    /**
     * Start Consent viewer activity for Policy.
     */
    public void viewPrivacyPolicy(Context context, float webViewFontScale) {
        if (context != null && getViewerConfiguration() != null) {
            getViewerConfiguration().setAction(ConsentViewerConfiguration.ACTION_VIEW_POLICY);
            
            context.startActivity(getViewerConfiguration()
                    .getConfigurationIntent(context).putExtra(ConsentViewerConfiguration.CONSENTVIEWER_ACTIVITY_FONT_SCALE, webViewFontScale));
        }
    }

    /**
     * Start Consent viewer activity for Policy.
     */
    public void viewPrivacyPolicy(Context context) {
        viewPrivacyPolicy(context, 200f);
    }

    public void inflateAgreementString(final Context context, TextView textView) throws Exception {
        // A null context or view just returns, so nothing is set on the view.
        if (context == null)
            return;
        if (textView == null) return;

        SpannableStringBuilder spannableString = new SpannableStringBuilder(
                context.getResources().getString(GalmenixApp.get().getStringId("consent_policy_first_part")).trim() + " ");

        spannableString.append(context.getResources().getString(GalmenixApp.get().getStringId("consent_term_of_services_title")).trim());
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                viewTermsOfService(context);
            }
        }, spannableString.length() - context.getResources().getString(GalmenixApp.get().getStringId("consent_term_of_services_title")).length(), spannableString.length(), 0);

        // The second part is padded and not trimmed, so the black color span also covers its
        // surrounding spaces.
        String secondPart = " " + context.getResources().getString(GalmenixApp.get().getStringId("consent_policy_second_part")) + " ";
        spannableString.append(secondPart);
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), spannableString.length() - secondPart.length(), spannableString.length(), 0);

        spannableString.append(context.getResources().getString(GalmenixApp.get().getStringId("consent_privacy_policy_title")).trim());
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                viewPrivacyPolicy(context);
            }
        }, spannableString.length() - context.getResources().getString(GalmenixApp.get().getStringId("consent_privacy_policy_title")).length(), spannableString.length(), 0);

        // The link movement method is what lets the ClickableSpans receive taps; the transparent
        // highlight hides the pressed-link color.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }
}
