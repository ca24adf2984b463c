/*
 * Mutable holder for the values CyneDorApp.fetchConfig gathers before passing them to the fetcher:
 * app code, package name, version code and name, language and a timestamp.
 */
package com.cynedor.app;

/**
 * Parameters passed to the config fetcher; any of them may be null.
 */
final class RequestParams {
    private String language;
    /**
     * Boxed types let an unset value stay null; fetchConfig sets version code to 0 when the
     * package can't be read, and sets the timestamp to the epoch milliseconds of the call.
     */
    private Integer versionCode;
    private Long timestamp;
    private String appCode;
    private String versionName;
    private String packageName;

    String getLanguage() {
        return language;
    }

    void setLanguage(String language) {
        this.language = language;
    }

    String getPackageName() {
        return packageName;
    }

    void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    String getAppCode() {
        return appCode;
    }

    void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    String getVersionName() {
        return versionName;
    }

    void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    Integer getVersionCode() {
        return versionCode;
    }

    void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    Long getTimestamp() {
        return timestamp;
    }

    void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
