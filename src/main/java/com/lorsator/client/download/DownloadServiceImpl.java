/*
 * Service-side implementation that the stub's onTransact calls into; every method passes straight
 * to the DownloadController in AppDownloadService.helper, so the service's onCreate must have run
 * before any transaction arrives.
 */
package com.lorsator.client.download;

final class DownloadServiceImpl extends ServiceDownloadStub {

    DownloadServiceImpl(AppDownloadService appDownloadService) {
    }

    @Override
    public final long enqueue(String url, String title, String fileName) {
        return AppDownloadService.helper.enqueue(url, title, fileName);
    }

    @Override
    public final void pause(String downloadId) {
        AppDownloadService.helper.pause();
    }

    @Override
    public final void resume(String downloadId) {
        AppDownloadService.helper.resume();
    }

    @Override
    public final long cancel(String downloadId) {
        // The controller's int count is widened to long here.
        return AppDownloadService.helper.cancel(downloadId);
    }

    @Override
    public final long remove(String downloadId) {
        return AppDownloadService.helper.remove(downloadId);
    }
}
