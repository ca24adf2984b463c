/*
 * Holds an app id, a numeric version, a version name and a language, set once in the constructor
 * and read through getters; there are no setters, so an instance never changes.
 */
package galmenix.android.ltl;

/*
 * The installed app's version, as sent to the update server.
 */
public class AppVersion {
    private String appId;
    private int appVersion;
    private String appVersionName;
    private String language;

    /**
     * Each value is stored as given, with no check, so null strings are kept as null.
     */
    public AppVersion(String appId, int appVersion, String appVersionName, String language) {
        this.appId = appId;
        this.appVersion = appVersion;
        this.appVersionName = appVersionName;
        this.language = language;
    }

    public String getAppId() {
        return appId;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getLanguage() {
        return language;
    }
}
