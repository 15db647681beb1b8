/*
 * Handles the system's download-complete broadcast: it finds the stored record for the finished
 * id, marks it SUCCESS, puts the value AppUtil.getApkPackageName derives from the file into
 * installPath, and opens the installer if the file is on disk.
 */
package com.lorsator.client.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorsator.client.constant.DownloadStatus;
import com.lorsator.client.model.DownloadTask;
import com.lorsator.client.util.AppUtil;
import com.lorsator.client.util.LogUtil;

import java.io.File;

final class DownloadCompleteReceiver extends BroadcastReceiver {

    private DownloadController owner;

    DownloadCompleteReceiver(DownloadController owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        LogUtil.log("intent", intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0) + "");
        // The id falls back to 0 when the extra is absent, and it is also left in the controller's
        // shared field.
        owner.downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        // Records are keyed by the decimal id string that DownloadController.enqueue wrote.
        DownloadTask download = owner.store.findByDownloadId(Long.toString(owner.downloadId));
        LogUtil.log("down", "下载完成");
        download.setStatus(DownloadStatus.SUCCESS.toString());
        download.setInstallPath(AppUtil.getApkPackageName(owner.context, download.getFileName()));
        owner.store.update(download);

        File file = new File(download.getFileName());
        if (file.exists()) {
            AppUtil.installApk(owner.context, download.getFileName());
        }
    }
}
