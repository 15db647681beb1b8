/*
 * Drives one full pass of the download flow from enqueue to install, printing each stored task's
 * status and install path after every stage. Every stage sends a broadcast and then idles the main
 * looper, so the receivers have run before the store is read.
 */
package com.lorsator.client.download;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.lorsator.client.model.DownloadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

// An app binding the download component, with Robolectric playing Android, its DownloadManager and the installer:
// mvn -B test -Dtest=DownloadServiceExample -Durls=URL,URL -Dapks=APK,APK
// The n-th APK file is what the n-th URL downloads; an empty or missing one is a failed download.
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceExample {

    /**
     * Robolectric's application, whose DownloadManager records requests instead of fetching
     * anything.
     */
    private final Application application = RuntimeEnvironment.getApplication();
    private final DownloadManager downloadManager =
            (DownloadManager) application.getSystemService(Context.DOWNLOAD_SERVICE);

    @Test
    public void run() throws Exception {
        // Splitting an unset or empty property yields one empty string, which the loop below
        // skips.
        String[] urls = System.getProperty("urls", "").split(",");
        String[] apks = System.getProperty("apks", "").split(",");

        // Android creates the service and hands its binder to the connection
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, AppDownloadService.class),
                Robolectric.buildService(AppDownloadService.class).create().get().onBind(new Intent()));
        ServiceBinding.bind(application);
        // Runs the queued connection callback before getService is first used.
        shadowOf(Looper.getMainLooper()).idle();

        List<Long> downloadIds = new ArrayList<>();
        for (String url : urls) {
            if (!url.isEmpty()) {
                // The URL's last path segment serves as both app name and file name, e.g. a URL
                // ending in /apps/beta.apk gives beta.apk.
                String fileName = Uri.parse(url).getLastPathSegment();
                long downloadId = ServiceBinding.getService().enqueue(url, fileName, fileName);
                downloadIds.add(downloadId);
                System.out.println("enqueued " + url + ": download " + downloadId + " saves at " + destination(downloadId));
            }
        }
        print("after enqueue", downloadIds);

        // DownloadManager saves what was given for each download and tells that it is complete
        for (int i = 0; i < downloadIds.size(); i++) {
            // Without a copied file the completion broadcast still goes out, so the service meets
            // a completed download whose file does not exist.
            if (i < apks.length && !apks[i].isEmpty()) {
                // Files.copy refuses an existing target, so a destination already holding a file
                // stops the run here.
                Files.copy(Paths.get(apks[i]), Paths.get(destination(downloadIds.get(i))));
            }
            application.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadIds.get(i)));
        }
        shadowOf(Looper.getMainLooper()).idle();
        print("after completion", downloadIds);

        // The installer installs each APK that it was opened on
        PackageManager packageManager = application.getPackageManager();
        // Drains every installer activity that completion started, handling each in turn until
        // none remain.
        for (Intent installer; (installer = shadowOf(application).getNextStartedActivity()) != null; ) {
            // The installer's data is a file Uri, so its path is the APK on disk.
            PackageInfo apk = packageManager.getPackageArchiveInfo(installer.getData().getPath(), 0);
            shadowOf(packageManager).installPackage(apk);
            System.out.println("installer installed " + apk.packageName);
            // The package Uri carries the installed package name, the form Android uses for this
            // broadcast.
            application.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                    Uri.fromParts("package", apk.packageName, null)));
            shadowOf(Looper.getMainLooper()).idle();
        }
        print("after install", downloadIds);
    }

    private String destination(long downloadId) {
        return shadowOf(shadowOf(downloadManager).getRequest(downloadId)).getDestination().getPath();
    }

    private static void print(String step, List<Long> downloadIds) {
        for (long downloadId : downloadIds) {
            // Reads through the service's static helper store, the same store the service writes
            // to.
            DownloadTask task = AppDownloadService.helper.store.findByDownloadId(Long.toString(downloadId));
            System.out.println(step + ": download " + downloadId + " " + task.getStatus() + " " + task.getInstallPath());
        }
    }
}
