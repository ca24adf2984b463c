/*
 * Gson fills the fields from the JSON keys named in the annotations; a key missing from the JSON
 * leaves its field null or 0. Only version has a setter, so callers can change it after parsing.
 */
package galmenix.android.ltl;

import com.google.gson.annotations.SerializedName;

/*
 * The update server's latest release JSON.
 */
public class LatestReleaseInfo {
    /**
     * The annotation, not the field name, sets the JSON key, so a field can be renamed without
     * breaking parsing.
     */
    @SerializedName("app_id")
    private String appId;
    @SerializedName("version")
    private int version;
    @SerializedName("recent_changes_html")
    private String recentChangesHtml;
    @SerializedName("update_url")
    private String updateUrl;

    public String getAppId() {
        return appId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getRecentChangesHtml() {
        return recentChangesHtml;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }
}
