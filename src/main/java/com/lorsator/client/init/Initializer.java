/*
 * Reconciles the stored tasks with DownloadManager's own records, turning tasks still marked
 * RUNNING into SUCCESS once their download has succeeded.
 */
package com.lorsator.client.init;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import com.lorsator.client.constant.DownloadStatus;
import com.lorsator.client.db.DownloadDao;
import com.lorsator.client.model.DownloadTask;
import com.lorsator.client.util.AppUtil;

public final class Initializer {

    // Catches up the downloads that DownloadManager finished while no DownloadCompleteReceiver was registered
    public void init(Context context, DownloadDao store) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // An empty Query matches every download DownloadManager reports to this app; the cursor is
        // closed afterwards.
        try (Cursor cursor = downloadManager.query(new DownloadManager.Query())) {
            while (cursor.moveToNext()) {
                if (cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_SUCCESSFUL) {
                    continue;
                }
                long downloadId = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
                DownloadTask download = store.findByDownloadId(Long.toString(downloadId));
                // Tasks already SUCCESS or INSTALLED, and downloads with no stored task, are left
                // alone, so a second run changes nothing more.
                if (download != null && DownloadStatus.RUNNING.toString().equals(download.getStatus())) {
                    download.setStatus(DownloadStatus.SUCCESS.toString());
                    // The install path field receives the APK's package name, or null when the
                    // saved file is missing or unreadable.
                    download.setInstallPath(AppUtil.getApkPackageName(context, download.getFileName()));
                    store.update(download);
                }
            }
        }
    }
}
