/*
 * Checks the download service end to end under Robolectric. Enqueue records a RUNNING task under
 * the DownloadManager id, and completion marks it SUCCESS and opens the installer only for a saved
 * APK. A package-added broadcast marks only the matching task INSTALLED, and a fresh process
 * catches up on downloads finished meanwhile. cancel and remove report how many downloads they
 * dropped. Each test starts from a simulated new process bound through ServiceBinding; completion
 * and install are faked by broadcasts plus idling the main looper, with APK fixtures from the
 * /apks test resources.
 */
package com.lorsator.client.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;

import com.lorsator.client.model.DownloadTask;
import com.lorsator.client.util.AppConfig;
import com.lorsator.client.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private static final String ALPHA_URL = "https://downloads.example.com/apps/alpha.apk";
    private static final String BETA_URL = "https://downloads.example.com/apps/beta.apk";

    private Application application;
    private DownloadManager downloadManager;
    /**
     * Kept so the proxy test can reach the same service through its binder.
     */
    private IBinder binder;

    @Before
    public void bind() throws Exception {
        application = RuntimeEnvironment.getApplication();
        downloadManager = (DownloadManager) application.getSystemService(Context.DOWNLOAD_SERVICE);
        // Each test gets a reset singleton and init flag before the service is created and bound.
        binder = startProcess();
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, AppDownloadService.class), binder);
        ServiceBinding.bind(application);
        // Lets the bind connection callback run before any test calls getService.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Android creates the service in a new process: the static state of the last one is gone
    private static IBinder startProcess() throws Exception {
        // Reflection clears the private static instance field so no controller from an earlier
        // test is reused.
        Field instance = DownloadController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Resetting the flag makes the next controller run the Initializer again, which the
        // catch-up test relies on.
        AppConfig.needsInit = true;
        return Robolectric.buildService(AppDownloadService.class).create().get().onBind(new Intent());
    }

    private static File downloads() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    private String destination(long downloadId) {
        return shadowOf(shadowOf(downloadManager).getRequest(downloadId)).getDestination().getPath();
    }

    /**
     * Copies a fixture APK to the request's destination; Files.copy fails if a file is already
     * there.
     */
    private void save(long downloadId, String apk) throws Exception {
        try (InputStream in = getClass().getResourceAsStream("/apks/" + apk)) {
            Files.copy(in, new File(destination(downloadId)).toPath());
        }
    }

    /**
     * Idling the main looper delivers the broadcast, so the store already holds the outcome when
     * this returns.
     */
    private void complete(long downloadId) {
        application.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DownloadTask task(long downloadId) {
        return AppDownloadService.helper.store.findByDownloadId(Long.toString(downloadId));
    }

    @Test
    public void bindAndEnqueueRecordTaskUnderDownloadId() throws Exception {
        long alpha = ServiceBinding.getService().enqueue(ALPHA_URL, "Alpha", "alpha.apk");
        long beta = ServiceBinding.getService().enqueue(BETA_URL, "Beta", "beta.apk");

        assertNotEquals(alpha, beta);
        // The file lands in the public Download folder under the given file name, and the task's
        // file name holds that full path.
        String path = new File(downloads(), "alpha.apk").getPath();
        assertEquals(path, destination(alpha));
        DownloadTask task = task(alpha);
        assertEquals("RUNNING", task.getStatus());
        assertEquals(path, task.getFileName());
        assertEquals(ALPHA_URL, task.getUrl());
        assertEquals("Alpha", task.getAppName());

        // A space in the path is percent-encoded to %20 while the already encoded %2F in the query
        // is kept as it is.
        long query = ServiceBinding.getService().enqueue(
                "http://downloads.example.com:8080/apps/my app.apk?token=a%2Fb&v=2", "Query", "query.apk");
        assertEquals("http://downloads.example.com:8080/apps/my%20app.apk?token=a%2Fb&v=2",
                shadowOf(shadowOf(downloadManager).getRequest(query)).getUri().toString());
    }

    @Test
    public void completionOpensInstallerOnceAndOnlyForSavedFile() throws Exception {
        long alpha = ServiceBinding.getService().enqueue(ALPHA_URL, "Alpha", "alpha.apk");
        long beta = ServiceBinding.getService().enqueue(BETA_URL, "Beta", "beta.apk");
        // Only alpha's file exists; beta completes with nothing saved.
        save(alpha, "alpha.apk");

        complete(alpha);
        complete(beta);

        assertEquals("SUCCESS", task(alpha).getStatus());
        assertEquals("com.lorsator.sample.alpha", task(alpha).getInstallPath());
        assertEquals("SUCCESS", task(beta).getStatus());
        // beta is still SUCCESS, but with no readable APK its install path is null.
        assertNull(task(beta).getInstallPath());
        Intent installer = shadowOf(application).getNextStartedActivity();
        assertEquals(Uri.fromFile(new File(destination(alpha))), installer.getData());
        // A second started activity would mean the installer opened twice or for beta.
        assertNull(shadowOf(application).getNextStartedActivity());
    }

    @Test
    public void packageAddedMarksOnlyInstalledTask() throws Exception {
        long alpha = ServiceBinding.getService().enqueue(ALPHA_URL, "Alpha", "alpha.apk");
        long beta = ServiceBinding.getService().enqueue(BETA_URL, "Beta", "beta.apk");
        save(alpha, "alpha.apk");
        save(beta, "beta.apk");
        complete(alpha);
        complete(beta);

        // Registers alpha as installed before the broadcast, as the installer would have.
        shadowOf(application.getPackageManager()).installPackage(
                application.getPackageManager().getPackageArchiveInfo(destination(alpha), 0));
        application.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.parse("package:com.lorsator.sample.alpha")));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("INSTALLED", task(alpha).getStatus());
        assertEquals("SUCCESS", task(beta).getStatus());
        // Exactly one app-installed broadcast goes out, naming alpha's package.
        assertEquals("[com.lorsator.sample.alpha]", shadowOf(application).getBroadcastIntents().stream()
                .filter(intent -> AppUtil.ACTION_APP_INSTALLED.equals(intent.getAction()))
                .map(intent -> intent.getStringExtra(AppUtil.EXTRA_INSTALLED_PACKAGE))
                .collect(Collectors.toList()).toString());
    }

    @Test
    public void nextProcessCatchesUpDownloadFinishedWhileGone() throws Exception {
        long alpha = ServiceBinding.getService().enqueue(ALPHA_URL, "Alpha", "alpha.apk");
        long beta = ServiceBinding.getService().enqueue(BETA_URL, "Beta", "beta.apk");
        save(alpha, "alpha.apk");
        // The download succeeds with no completion broadcast, as if it finished while the app was
        // not running.
        shadowOf(shadowOf(downloadManager).getRequest(alpha)).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        // The new process runs the Initializer, which finds alpha successful in DownloadManager;
        // beta stays RUNNING because its download never succeeded.
        startProcess();

        assertEquals("SUCCESS", task(alpha).getStatus());
        assertEquals("com.lorsator.sample.alpha", task(alpha).getInstallPath());
        assertEquals("RUNNING", task(beta).getStatus());
    }

    @Test
    public void cancelAndRemoveDropDownloadsAndCountThem() throws Exception {
        long alpha = ServiceBinding.getService().enqueue(ALPHA_URL, "Alpha", "alpha.apk");
        long beta = ServiceBinding.getService().enqueue(BETA_URL, "Beta", "beta.apk");

        // cancel returns the number of downloads dropped: 1 here, leaving DownloadManager with
        // beta alone.
        assertEquals(1, ServiceBinding.getService().cancel(Long.toString(alpha)));
        assertEquals(1, shadowOf(downloadManager).getRequestCount());
        assertNotNull(shadowOf(downloadManager).getRequest(beta));
        assertEquals(1, ServiceBinding.getService().remove(Long.toString(beta)));
        assertEquals(0, shadowOf(downloadManager).getRequestCount());
        // Cancelling an id that is already gone drops nothing and returns 0.
        assertEquals(0, ServiceBinding.getService().cancel(Long.toString(alpha)));
    }

    @Test
    public void remoteCallsReachServiceThroughParcels() throws Exception {
        // The proxy goes through the service's binder, as a caller in another process would,
        // instead of the local service object.
        ServiceDownload remote = new ServiceDownloadProxy(binder);

        long alpha = remote.enqueue(ALPHA_URL, "Alpha", "alpha.apk");

        assertEquals(new File(downloads(), "alpha.apk").getPath(), destination(alpha));
        assertEquals(1, remote.remove(Long.toString(alpha)));
    }
}
