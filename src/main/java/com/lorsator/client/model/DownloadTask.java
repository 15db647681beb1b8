/*
 * Mutable record of one download as kept by DownloadDao and passed between the controller and its
 * receivers. All fields are plain strings with no validation, and status carries DownloadStatus
 * values as text.
 */
package com.lorsator.client.model;

public final class DownloadTask {

    private String packageName;
    private String appName;
    private String versionCode;
    private String iconPath;
    /**
     * When set by enqueue, this holds a full path under AppConfig.downloadDir() rather than a bare
     * name.
     */
    private String fileName;
    /**
     * The controller writes RUNNING, then SUCCESS and INSTALLED, each via
     * DownloadStatus.toString().
     */
    private String status;
    /**
     * DownloadCompleteReceiver fills this from AppUtil.getApkPackageName applied to the downloaded
     * file.
     */
    private String installPath;
    private String url;
    private String version;

    public final String getPackageName() {
        return packageName;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final String getAppName() {
        return appName;
    }

    public final void setAppName(String appName) {
        this.appName = appName;
    }

    public final String getVersionCode() {
        return versionCode;
    }

    public final void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public final String getIconPath() {
        return iconPath;
    }

    public final void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public final String getFileName() {
        return fileName;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public final String getStatus() {
        return status;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final String getInstallPath() {
        return installPath;
    }

    public final void setInstallPath(String installPath) {
        this.installPath = installPath;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the same url field as getUrl.
     */
    public final String getSourceUrl() {
        return url;
    }

    public final void setVersion(String version) {
        this.version = version;
    }

    public final String getVersion() {
        return version;
    }

}
