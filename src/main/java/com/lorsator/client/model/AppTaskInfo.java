package com.lorsator.client.model;

public final class AppTaskInfo {

    private String fileName;
    private String savePath;
    private String md5;
    private String packageName;
    private String title;
    private String url;

    public final String getFileName() {
        return md5;
    }

    public final void setFileName(String md5) {
        this.md5 = md5;
    }

    public final String getSavePath() {
        return packageName;
    }

    public final void setSavePath(String packageName) {
        this.packageName = packageName;
    }

    public final String getMd5() {
        return title;
    }

    public final void setMd5(String title) {
        this.title = title;
    }

    public final String getPackageName() {
        return url;
    }

    public final void setPackageName(String url) {
        this.url = url;
    }

    public final String getTitle() {
        return fileName;
    }

    public final void setTitle(String fileName) {
        this.fileName = fileName;
    }

    public final String getUrl() {
        return savePath;
    }

    public final void setUrl(String savePath) {
        this.savePath = savePath;
    }

}
