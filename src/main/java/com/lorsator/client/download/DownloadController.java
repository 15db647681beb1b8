/*
 * Process-wide singleton around the system DownloadManager that also keeps a DownloadDao record
 * per download. enqueue hands a request to the system and inserts a RUNNING record keyed by the
 * returned id. DownloadCompleteReceiver later marks that record SUCCESS, and PackageAddedReceiver
 * runs detectInstalled, which promotes it to INSTALLED once its package is present. The receivers
 * read context, store and downloadId directly. The static cancel and remove need getInstance to
 * have run first, since only the constructor assigns downloadManager.
 */
package com.lorsator.client.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.lorsator.client.constant.DownloadStatus;
import com.lorsator.client.db.DownloadDao;
import com.lorsator.client.init.Initializer;
import com.lorsator.client.model.DownloadTask;
import com.lorsator.client.util.AppConfig;
import com.lorsator.client.util.AppUtil;
import com.lorsator.client.util.LogUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

public final class DownloadController {

    Context context;
    DownloadDao store;
    long downloadId;
    /**
     * Field initializers run before the constructor body, so both receivers exist by the time they
     * are registered.
     */
    private BroadcastReceiver completeReceiver = new DownloadCompleteReceiver(this);
    private BroadcastReceiver packageReceiver = new PackageAddedReceiver(this);

    private static DownloadManager downloadManager;
    private static DownloadController instance = null;

    private DownloadController(Context context) {
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.context = context;
        store = new DownloadDao(this.context);
        // The receivers stay registered on whatever context the first getInstance call supplied.
        context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        IntentFilter filters = new IntentFilter();
        filters.addAction(Intent.ACTION_PACKAGE_ADDED);
        // ACTION_PACKAGE_ADDED intents carry a package: URI, so without this data scheme the
        // filter would match none of them.
        filters.addDataScheme("package");
        context.registerReceiver(packageReceiver, filters);
        detectInstalled();
    }

    /**
     * Later calls return the same instance and ignore their context argument.
     */
    public static DownloadController getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadController(context);
        }
        return instance;
    }

    // Encodes every path segment after the first as GB2312, with spaces as %20; the port, query separators
    // and escapes already in the URL stay as they are
    private static String encodeUrl(String url) {
        String[] temp = url.split("/");
        for (int i = 1; i < temp.length; i++) {
            try {
                temp[i] = URLEncoder.encode(temp[i], "GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            temp[0] += "/" + temp[i];
        }
        // %25 is restored last, so an escape the caller already wrote, such as %3A in the input,
        // comes back as %3A instead of being turned into a colon.
        temp[0] = temp[0].replaceAll("\\+", "%20").replace("%3A", ":").replace("%3F", "?").replace("%3D", "=")
                .replace("%26", "&").replace("%25", "%");
        return temp[0];
    }

    public final long enqueue(String url, String title, String fileName) {
        Uri uri = Uri.parse(encodeUrl(url));
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap
                .getFileExtensionFromUrl(url));
        request.setMimeType(mimeString);
        request.setShowRunningNotification(true);
        request.setVisibleInDownloadsUi(true);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        request.setTitle(title);
        long downloadId = downloadManager.enqueue(request);
        DownloadTask download = new DownloadTask();
        download.setUrl(url);
        download.setAppName(title);
        // This stored path is what DownloadCompleteReceiver and detectInstalled later hand to
        // AppUtil.
        download.setFileName(new File(AppConfig.downloadDir(), fileName).getPath());
        download.setStatus(DownloadStatus.RUNNING.toString());
        // The record is keyed by the decimal form of the system id, which is the same form the
        // completion receiver looks up.
        store.insert(Long.toString(downloadId), download);
        return downloadId;
    }

    public static void pause() {
    }

    public static void resume() {
    }

    public static int cancel(String downloadId) {
        // Long.parseLong throws NumberFormatException for a non-numeric id. The result is the
        // number of downloads the system removed, and the stored record is left unchanged.
        return downloadManager.remove(Long.parseLong(downloadId));
    }

    public static int remove(String downloadId) {
        return downloadManager.remove(Long.parseLong(downloadId));
    }

    public final void detectInstalled() {
        if (AppConfig.needsInit) {
            Initializer initializer = new Initializer();
            initializer.init(this.context, store);
            AppConfig.needsInit = false;
        }
        // Only SUCCESS records are checked; switching a match to INSTALLED keeps it out of later
        // passes, so onInstalled runs once per record.
        List<DownloadTask> downloads = store.findByStatus(DownloadStatus.SUCCESS);
        for (DownloadTask download : downloads) {
            String apkPackageName = AppUtil.getApkPackageName(context, download.getFileName());
            if (AppUtil.isInstalled(context, apkPackageName)) {
                download.setStatus(DownloadStatus.INSTALLED.toString());
                AppUtil.recordInstallTime(new Date());
                store.update(download);
                LogUtil.log(download.getInstallPath() + "--------Detect Install-------");
                AppUtil.onInstalled(context, apkPackageName, download.getPackageName(), download.getVersion());
            } else {
                LogUtil.log(download.getInstallPath() + "--------Detect Not Install-------");
            }
        }
    }

}
