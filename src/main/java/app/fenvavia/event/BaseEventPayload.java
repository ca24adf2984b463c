/*
 * Holds the app, platform and device fields that every event payload subclass shares. Each field
 * maps to a JSON key through SerializedName, so Gson writes these keys in the same flat object as
 * the subclass's own fields.
 */
package app.fenvavia.event;

import com.google.gson.annotations.SerializedName;

/**
 * The class only carries data. No field has a default, so each stays null until its setter runs,
 * and a Gson built without serializeNulls leaves it out of the JSON.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
abstract class BaseEventPayload {
    @SerializedName("versionName")
    private String versionName;
    // The boxed Integer type for version code, SDK level and target SDK lets an unset value be
    // told apart from zero.
    @SerializedName("versionCode")
    private Integer versionCode;
    @SerializedName("sdkInt")
    private Integer sdkInt;
    @SerializedName("targetSdk")
    private Integer targetSdk;
    @SerializedName("language")
    private String language;
    @SerializedName("appId")
    private String appId;
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("installSrc")
    private String installSrc;
    @SerializedName("androidId")
    private String androidId;

    public String getAndroidId() {
        return androidId;
    }

    public String getAppId() {
        return appId;
    }

    public String getInstallSrc() {
        return installSrc;
    }

    public String getLanguage() {
        return language;
    }

    public Integer getSdkInt() {
        return sdkInt;
    }

    public Integer getTargetSdk() {
        return targetSdk;
    }

    public String getUuid() {
        return uuid;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    // Setters store the value as given, with no check for null, format or range.
    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setInstallSrc(String installSrc) {
        this.installSrc = installSrc;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setSdkInt(Integer sdkInt) {
        this.sdkInt = sdkInt;
    }

    public void setTargetSdk(Integer targetSdk) {
        this.targetSdk = targetSdk;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
