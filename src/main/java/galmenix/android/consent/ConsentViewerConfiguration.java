/*
 * Builder-style holder for the viewer's launch settings: the two document urls, the current
 * action, the font scale and the zoom flag. Setters return this for chaining, and
 * getConfigurationIntent packs the current values into an intent for ConsentSupportViewerActivity.
 * It picks the terms url when the action is ACTION_VIEW_TOS and the policy url for any other
 * action.
 */
package galmenix.android.consent;

import android.content.Context;
import android.content.Intent;

public final class ConsentViewerConfiguration {
    /**
     * These are the int codes the viewer switches on; the field default of -1 matches neither, so
     * the viewer finishes.
     */
    public static final int ACTION_VIEW_TOS = 0;
    public static final int ACTION_VIEW_POLICY = 1;
    public static final String CONSENTVIEWER_ACTIVITY_FONT_SCALE = "CS_FONT_SCALE";
    public static final String CONSENTVIEWER_ACTIVITY_USE_ZOOM = "CS_USE_ZOOM";
    public static final String CONSENT_ACTION = "CONSENT_ACTION";
    public static final String CONSENT_DOCS_URL = "CONSENT_DOC_URL";

    /**
     * This stays -1 until setAction runs; because it can change, the next intent carries whatever
     * action was set last.
     */
    private int action = -1;
    private String tosDocumentUrl = "";
    private String policyDocumentUrl = "";
    /**
     * This is a text zoom percent, before the viewer applies the system font scale.
     */
    private float webViewFontScale = 200f;
    private boolean useZoom = false;


    public int getAction() {
        return action;
    }

    /**
     * Get activity configuration.
     */
    public Intent getConfigurationIntent(Context context) {
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // viewer.
        return new Intent(context, ConsentSupportViewerActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(CONSENT_ACTION, getAction())
                .putExtra(CONSENTVIEWER_ACTIVITY_FONT_SCALE, webViewFontScale)
                .putExtra(CONSENTVIEWER_ACTIVITY_USE_ZOOM, useZoom)
                .putExtra(CONSENT_DOCS_URL, getAction() == ACTION_VIEW_TOS ? getTosDocument() : getPolicyDocument());
    }

    /**
     * This value controls webview font scale.
     */
    public ConsentViewerConfiguration fontScale(float scale) {
        this.webViewFontScale = scale;
        return this;
    }

    /**
     * Set allow webview zoom controls.
     *
     * @param allow default false
     */
    public ConsentViewerConfiguration useZoom(boolean allow) {
        this.useZoom = allow;
        return this;
    }

    /**
     * Set consent action inside the activity. such TOS or POLICY
     *
     * @param action TOS or POLICY ACTION
     */
    public ConsentViewerConfiguration setAction(int action) {
        this.action = action;
        return this;
    }

    public String getTosDocument() {
        return this.tosDocumentUrl;
    }

    /**
     * TOS document url
     */
    public ConsentViewerConfiguration withTosDocument(String tosDocImpl) {
        this.tosDocumentUrl = tosDocImpl;
        return this;
    }

    /**
     * POLICY document url
     */
    public ConsentViewerConfiguration withPolicyDocument(String policyDocImpl) {
        this.policyDocumentUrl = policyDocImpl;
        return this;
    }

    public String getPolicyDocument() {
        return this.policyDocumentUrl;
    }
}
