/*
 * Plain mutable holder describing one app to fetch: title, source url, file name, save path, md5
 * and package name. Every field starts null. Setters store the reference as given without
 * validation, and getters return it unchanged, so any check on format or consistency between
 * fileName and savePath is up to the caller.
 */
package com.lorsator.client.model;

public final class AppTaskInfo {

    private String title;
    private String url;
    private String fileName;
    private String savePath;
    private String md5;
    private String packageName;

    public final String getFileName() {
        return fileName;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public final String getSavePath() {
        return savePath;
    }

    public final void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public final String getMd5() {
        return md5;
    }

    public final void setMd5(String md5) {
        this.md5 = md5;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

}
