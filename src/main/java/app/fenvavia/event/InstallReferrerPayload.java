/*
 * Carries an install-referrer event on top of the shared BaseEventPayload fields: the referrer
 * string, two timestamps and the installation id, all for Gson to serialize.
 */
package app.fenvavia.event;

import com.google.gson.annotations.SerializedName;

final class InstallReferrerPayload extends BaseEventPayload {
    /**
     * Both timestamps are primitive long. Unlike the boxed fields, they default to 0 and are
     * always written out, even if never set.
     */
    @SerializedName("beginTs")
    private long beginTimestamp;
    @SerializedName("clickTs")
    private long clickTimestamp;
    @SerializedName("referrer")
    private String referrer;
    @SerializedName("installationId")
    private String installationId;

    public String getAppInstallationId() {
        return installationId;
    }


    public long getBeginTimestamp() {
        return beginTimestamp;
    }

    public long getClickTimestamp() {
        return clickTimestamp;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setAppInstallationId(String id) {
        this.installationId = id;
    }

    public void setBeginTimestamp(long beginTimestamp) {
        this.beginTimestamp = beginTimestamp;
    }

    public void setClickTimestamp(long clickTimestamp) {
        this.clickTimestamp = clickTimestamp;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }
}
