/*
 * Holds the fields of an app-installation event on top of the shared device and app fields of
 * BaseEventPayload. It is a mutable bean that Gson turns into JSON, using the keys in the
 * SerializedName annotations.
 */
package app.fenvavia.event;

import com.google.gson.annotations.SerializedName;

final class AppInstallPayload extends BaseEventPayload {
    @SerializedName("tokenCreated")
    private Long tokenCreated;
    @SerializedName("fcmId")
    private String fcmId;
    @SerializedName("localInstallTime")
    private Long localInstallTime;
    @SerializedName("installationId")
    private String installationId;
    @SerializedName("fcmToken")
    private String fcmToken;
    @SerializedName("fcmInstanceId")
    private String fcmInstanceId;

    /**
     * The three Firebase-related strings start empty and tokenCreated starts at -1, so Gson writes
     * them even before they are set. localInstallTime and installationId stay null until their
     * setters run, and a Gson built without serializeNulls leaves null fields out.
     */
    public AppInstallPayload() {
        fcmToken = "";
        fcmId = "";
        fcmInstanceId = "";
        tokenCreated = -1L;
    }

    public String getAppInstallationId() {
        return installationId;
    }

    public String getFcmId() {
        return fcmId;
    }

    public String getFcmInstanceId() {
        return fcmInstanceId;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public Long getLocalInstallTime() {
        return localInstallTime;
    }

    public Long getTokenCreated() {
        return tokenCreated;
    }

    public void setAppInstallationId(String id) {
        installationId = id;
    }

    public void setFcmId(String fcmId) {
        this.fcmId = fcmId;
    }

    public void setFcmInstanceId(String fcmInstanceId) {
        this.fcmInstanceId = fcmInstanceId;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public void setLocalInstallTime(Long localInstallTime) {
        this.localInstallTime = localInstallTime;
    }

    public void setTokenCreated(Long tokenCreated) {
        this.tokenCreated = tokenCreated;
    }
}
