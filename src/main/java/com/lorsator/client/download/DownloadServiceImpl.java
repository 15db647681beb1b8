package com.lorsator.client.download;

final class DownloadServiceImpl extends ServiceDownloadStub {

    DownloadServiceImpl(AppDownloadService appDownloadService) {
    }

    @Override
    public final long enqueue(String url, String title, String fileName) {
        return AppDownloadService.helper.enqueue(url, title, fileName);
    }

    @Override
    public final void pause(String taskId) {
        AppDownloadService.helper.pause();
    }

    @Override
    public final void resume(String taskId) {
        AppDownloadService.helper.resume();
    }

    @Override
    public final long cancel(String taskId) {
        return AppDownloadService.helper.cancel(taskId);
    }

    @Override
    public final long remove(String taskId) {
        return AppDownloadService.helper.remove(taskId);
    }
}
